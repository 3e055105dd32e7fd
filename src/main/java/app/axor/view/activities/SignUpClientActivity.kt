/*
 * Sign-up screen for the client role that plugs SignUpClientFragment and its toolbar title into
 * BaseSignUpActivity and submits with user type "user".
 */
package app.axor.view.activities

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.view.fragments.BaseFragment
import app.axor.view.fragments.SignUpClientFragment

class SignUpClientActivity : BaseSignUpActivity() {

    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build().inject(this)
    }

    override var curFragment: BaseFragment = SignUpClientFragment()

    override val toolbarTitle: String get() = getString(R.string.activity_sign_up_client_title)

    /**
     * The user type is written into the shared signUpEntity just before checkRegData, so the
     * presenter receives the entity with this role already set.
     */
    fun onClickSignUp() {
        signUpEntity.userType = "user"
        checkSignUpDataPresenter.checkRegData(signUpEntity)
    }
}
