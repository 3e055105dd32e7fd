/*
 * Sign-up screen for the dealer role that plugs SignUpDealerFragment and its toolbar title into
 * BaseSignUpActivity and submits with user type "dealer".
 */
package app.axor.view.activities

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.view.fragments.BaseFragment
import app.axor.view.fragments.SignUpDealerFragment

class SignUpDealerActivity : BaseSignUpActivity() {

    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build().inject(this)
    }

    override var curFragment: BaseFragment = SignUpDealerFragment()

    override val toolbarTitle: String get() = getString(R.string.activity_sign_up_dealer_title)

    /**
     * The user type is written into the shared signUpEntity just before checkRegData, so the
     * presenter receives the entity with the dealer role already set.
     */
    fun onClickSignUp() {
        signUpEntity.userType = "dealer"
        checkSignUpDataPresenter.checkRegData(signUpEntity)

    }

}
