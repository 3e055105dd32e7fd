/*
 * Sign-up screen for installers: it shows SignUpInstallerFragment under a localized title and, on
 * sign-up, passes the shared sign-up entity to the inherited presenter for checking.
 */
package app.axor.view.activities

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.view.fragments.BaseFragment
import app.axor.view.fragments.SignUpInstallerFragment

class SignUpInstallerActivity : BaseSignUpActivity() {

    override var curFragment: BaseFragment = SignUpInstallerFragment()

    override val toolbarTitle: String
        get() = getString(R.string.activity_sign_up_installer_title)

    fun onClickSignUp() {
        // The user type is set right before checking, so every check from this screen carries
        // "installer".
        signUpEntity.userType = "installer"
        checkSignUpDataPresenter.checkRegData(signUpEntity)
    }

    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }
}
