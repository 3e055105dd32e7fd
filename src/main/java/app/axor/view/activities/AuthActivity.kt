/*
 * Runs the sign-in screen. It wires the email and password fields to hint helpers, checks them
 * locally and passes the credentials to the injected AuthPresenter, which reports back through the
 * AuthView callbacks below. The language comes from shared preferences; on first run it is picked
 * from the network country, and the activity is recreated so its strings reload. The presenter is
 * given this view during onCreate and released in onDestroy. A Firebase instance token is fetched
 * asynchronously and stored in preferences.
 */
package app.axor.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.Languages
import app.axor.presenter.AuthPresenter
import app.axor.presenter.PushSettingsPresenter
import app.axor.utils.AxorUtils
import app.axor.utils.hideKeyBoard
import app.axor.utils.view.EditTextHintHelper
import app.axor.utils.view.ViewUtils
import app.axor.view.mvpviews.AuthView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.iid.FirebaseInstanceId

import javax.inject.Inject

class AuthActivity : BaseActivity(), AuthView {

    @Inject
    lateinit var authPresenter: AuthPresenter

    @Inject
    lateinit var pushSettingsPresenter: PushSettingsPresenter

    private lateinit var progressDialog: MaterialDialog
    private lateinit var emailEdtHelper: EditTextHintHelper
    private lateinit var passwordEdtHelper: EditTextHintHelper

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build()
                .inject(this)
    }

    override fun handleConnectionLayouts() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        setupDefaultValues()
    }

    private fun setupDefaultValues() {
        // Runs first so that presenter callbacks such as showLoading already have a view to reach.
        authPresenter.setView(this)
        progressDialog = ViewUtils.generateProgressDialog(this)

        emailEdtHelper = EditTextHintHelper(findViewById<View>(R.id.hint_email_bg), findViewById<TextView>(R.id.hint_email_txt),
                                            findViewById<AppCompatEditText>(R.id.email_edt), findViewById<TextView>(R.id.email_error_txt))
        passwordEdtHelper = EditTextHintHelper(findViewById<View>(R.id.hint_password_bg), findViewById<TextView>(R.id.hint_password_txt),
                                               findViewById<AppCompatEditText>(R.id.password_edt), findViewById<TextView>(R.id.password_error_txt))
        emailEdtHelper.handleCurrentState()
        passwordEdtHelper.handleCurrentState()

        // Any stored language other than UKR, including RUS, shows the Russian label.
        findViewById<TextView>(R.id.selectedLangTxt).text = if (sharedPreferencesManager.language == Languages.UKR)
            getString(R.string.language_full_ukr)
        else getString(R.string.language_full_ru)

        // Choose the default language from the network country until one has been saved
        try {
            val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryCodeValue = telephonyManager.networkCountryIso
            Log.e("country", countryCodeValue)
            // Once saveLanguage is true this block is skipped, so the recreate() below, which runs
            // onCreate again, cannot loop. For example, a "kz" network with UKR stored switches to
            // RUS, saves the flag and recreates; on the second pass the flag is already set.
            if (!sharedPreferencesManager.getSaveLanguage()) {
                if (countryCodeValue == "kz") {
                    if (sharedPreferencesManager.language != Languages.RUS) {
                        sharedPreferencesManager.language = Languages.RUS
                        sharedPreferencesManager.setSaveLanguage(true)
                        recreate()
                    }
                } else {
                    if (sharedPreferencesManager.language != Languages.UKR) {
                        sharedPreferencesManager.language = Languages.UKR
                        sharedPreferencesManager.setSaveLanguage(true)
                        recreate()
                    }
                }
            }
        } catch (e: Exception) {
            // Falls back to RUS without setting saveLanguage, so detection runs again on the next
            // launch; a saved choice is kept.
            if (!sharedPreferencesManager.getSaveLanguage()) sharedPreferencesManager.language = Languages.RUS
        }

        findViewById<RelativeLayout>(R.id.selectLangContainer).setOnClickListener { view ->
            val popup = PopupMenu(this, view)
            popup.inflate(R.menu.lang_popup_menu)
            // Returning false for an unknown item leaves the language unchanged and skips
            // recreate; a menu choice sets saveLanguage, so detection does not override it.
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.ukrAction -> {
                        sharedPreferencesManager.language = Languages.UKR
                    }
                    R.id.rusAction -> {
                        sharedPreferencesManager.language = Languages.RUS
                    }
                    else -> {
                        return@setOnMenuItemClickListener false
                    }
                }
                sharedPreferencesManager.setSaveLanguage(true)
                // Recreating reloads the layout and strings in the newly stored language.
                recreate()
                true
            }
            popup.show()
        }

        findViewById<TextView>(R.id.signUpTxt).setOnClickListener {
            startActivity(Intent(this, SignUpChoiceActivity::class.java))
        }

        findViewById<TextView>(R.id.signInTxt).setOnClickListener {
            // The fields are sent exactly as typed, and only after both pass isDataValid.
            if (isDataValid()) authPresenter.authUser(emailEdtHelper.edtText.toString(),
                                                      passwordEdtHelper.edtText.toString())
        }

        findViewById<LinearLayout>(R.id.forgotPassTxt).setOnClickListener {
            hideKeyBoard(this)
            startActivity(Intent(this, RestorePasswordActivity::class.java))
        }

        // The token is stored only when the fetch succeeds, so a failed fetch keeps whatever token
        // was saved before.
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId.addOnSuccessListener {
            sharedPreferencesManager.setFirebaseToken(it.token)
        }
    }

    /**
     * Both fields are always checked, with no early return, so every invalid field shows its error
     * at once. The email must be non-empty and pass AxorUtils.isEmailValid; the password only has
     * to be non-empty. Returns true only when both pass.
     */
    private fun isDataValid(): Boolean {
        var state = true
        if (emailEdtHelper.edtText.isNullOrEmpty()) {
            emailEdtHelper.showError(getString(R.string.edt_error_field_empty))
            state = false
        } else if (!AxorUtils.isEmailValid(emailEdtHelper.edtText.toString())) {
            emailEdtHelper.showError(getString(R.string.edt_error_field_email_invalid))
            state = false
        } else {
            emailEdtHelper.hideError()
        }
        if (passwordEdtHelper.edtText.isNullOrEmpty()) {
            passwordEdtHelper.showError(getString(R.string.edt_error_field_empty))
            state = false
        } else {
            passwordEdtHelper.hideError()
        }
        return state
    }

    override fun showLoading() {
        // The isFinishing check keeps the dialog from being shown while the activity is closing.
        if (!progressDialog.isShowing && !isFinishing) progressDialog.show()
    }

    override fun hideLoading() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    override fun onConnectionError() {
        showLongToast(getString(R.string.no_internet_connection))
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    override fun onSignInSuccessful() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes the
        // activities above it; finish() removes this screen so Back does not return to sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        finish()
        startActivity(intent)
    }

    override fun onSignInFailed(message: String?) {
        // Shows a generic sign-in failure text when the presenter gives no message, whether null
        // or empty.
        if (message.isNullOrEmpty()) showLongToast(getString(R.string.sign_in_failed))
        else showLongToast(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter after the superclass teardown.
        authPresenter.destroy()
    }

}
