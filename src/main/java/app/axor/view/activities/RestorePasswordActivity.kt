/*
 * Lets the user ask for password recovery by entering an email address. The address is checked
 * locally first, and only a passing address is handed to the injected RestorePasswordPresenter.
 * The presenter reports back through the RestorePassView callbacks: a progress dialog while
 * loading, and toasts for success, server errors or lost connectivity. restorePasswordPresenter
 * and emailEdtHelper are lateinit, so they must be injected and built before setView or
 * isDataValid use them.
 */
package app.axor.view.activities

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.presenter.RestorePasswordPresenter
import app.axor.utils.AxorUtils
import app.axor.utils.hideKeyBoard
import app.axor.utils.view.EditTextHintHelper
import app.axor.utils.view.ViewUtils
import app.axor.view.mvpviews.RestorePassView

import com.afollestad.materialdialogs.MaterialDialog

import javax.inject.Inject

class RestorePasswordActivity : BaseActivity(), RestorePassView {

    @Inject
    lateinit var restorePasswordPresenter: RestorePasswordPresenter
    private lateinit var progressDialog: MaterialDialog
    private lateinit var emailEdtHelper: EditTextHintHelper

    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recover_password)
        // Built once here and reused by showLoading and hideLoading, so there is only ever one
        // dialog instance.
        progressDialog = ViewUtils.generateProgressDialog(this, false)
        setupToolbar()

        // Wraps the email field's background, hint, input and error views. isDataValid reads the
        // text and shows or clears errors through this helper.
        emailEdtHelper = EditTextHintHelper(
            findViewById(R.id.hint_email_bg),
            findViewById(R.id.hint_email_txt),
            findViewById(R.id.email_edt),
            findViewById(R.id.email_error_txt)
        )
        emailEdtHelper.handleCurrentState()

        // The view is attached before the click listener exists, so recoverPass can never reach
        // the presenter without a view.
        restorePasswordPresenter.setView(this)
        findViewById<TextView>(R.id.recoverPassTxt).setOnClickListener {
            // Nothing is sent unless validation passes. A failed check has already shown its error
            // under the field.
            if (isDataValid()) {
                val email = findViewById<AppCompatEditText>(R.id.email_edt).text.toString()
                restorePasswordPresenter.recoverPass(email)
            }
        }
    }

    override fun handleConnectionLayouts() {
    }

    private fun setupToolbar() {
        // The toolbar's own title is blanked so that only the custom toolbarTitle TextView shows
        // the screen name.
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.toolbarTitle).text =
            getString(R.string.activity_recover_password_title)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(
            ContextCompat.getDrawable(this, R.drawable.ic_back_arrow_gray)
        )
    }

    private fun isDataValid(): Boolean {
        var success = false
        // Checks run in order: missing or empty text gives the empty-field error, and text failing
        // AxorUtils.isEmailValid gives the invalid-email error. Only otherwise is the error hidden
        // and true returned, so an empty field never reaches the email check.
        if (emailEdtHelper.edtText == null || emailEdtHelper.edtText!!.isEmpty()) {
            emailEdtHelper.showError(getString(R.string.edt_error_field_empty))
        } else if (!AxorUtils.isEmailValid(emailEdtHelper.edtText.toString())) {
            emailEdtHelper.showError(getString(R.string.edt_error_field_email_invalid))
        } else {
            success = true
            emailEdtHelper.hideError()
        }
        return success
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The home item is the up arrow set in setupToolbar. The keyboard is hidden before the
            // screen finishes.
            hideKeyBoard(this)
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onNewPasswordSent() {
        showLongToast(getString(R.string.recover_pass_sent))
    }

    override fun onRecoverError(errorMessage: String?) {
        // A null or empty message falls back to the unknown-error string, so the toast is never
        // blank.
        if (errorMessage == null || errorMessage.isEmpty()) {
            showLongToast(getString(R.string.unknown_error))
        } else {
            showLongToast(errorMessage)
        }
    }

    override fun onConnectionError() {
        showLongToast(getString(R.string.no_internet_connection))
    }

    override fun showLoading() {
        // Both guards keep the dialog from being shown twice and skip it once the activity is
        // finishing.
        if (!progressDialog.isShowing && !isFinishing) progressDialog.show()
    }

    override fun hideLoading() {
        // Dismisses only a dialog that is showing, also while finishing.
        if (progressDialog.isShowing) progressDialog.dismiss()
    }
}
