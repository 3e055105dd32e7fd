/*
 * Confirms a phone number with an SMS code and then completes registration. The sign-up entity
 * arrives as a serializable intent extra. Creating the screen sends the first code to its phone,
 * and the six single-digit fields are joined into the code given to the presenter. Presenter
 * callbacks drive the rest: a confirmed code triggers register, a successful registration clears
 * the task and opens MainActivity, and each error callback shows the server message or a fallback
 * string. onDestroy releases the subscriptions, the dialog and the presenter.
 */
package app.axor.view.activities

import android.content.Intent
import android.os.Bundle
import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.model.entities.SignUpEntity
import app.axor.presenter.SignUpWithSmsPresenter
import app.axor.utils.hideKeyBoard
import app.axor.utils.view.ViewUtils
import app.axor.view.mvpviews.SignUpWithSmsView
import com.afollestad.materialdialogs.MaterialDialog
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_sign_up_sms_confirm.*
import javax.inject.Inject

class SignUpSmsConfirmActivity : BaseActivity(), SignUpWithSmsView {

    companion object {
        const val signUpKey = "signUpKey"
    }

    private lateinit var signUpEntity: SignUpEntity

    @Inject
    lateinit var presenter: SignUpWithSmsPresenter

    private lateinit var progressDialog: MaterialDialog
    /**
     * Holds the six text-change subscriptions and is set to null in onDestroy after they are
     * disposed.
     */
    private var smsDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_sms_confirm)
        setupCodeTextsListeners()
        progressDialog = ViewUtils.generateProgressDialog(this, false)
        presenter.setView(this)
        // Must run before the first sendMessage below, because signUpEntity is lateinit and
        // reading it earlier would throw.
        parseIntent()
        smsCodeCancelButton.setOnClickListener { onBackPressed() }
        // A code is requested as soon as the screen is created, and the resend button repeats this
        // same call.
        presenter.sendMessage(signUpEntity.phone!!)
        smsCodeAcceptButton.setOnClickListener {
            hideKeyBoard(this)
            // The code is submitted only when all six fields hold text; otherwise a toast asks the
            // user to fill them all.
            if (smsDigit1.length() > 0 && smsDigit2.length() > 0 && smsDigit3.length() > 0 &&
                smsDigit4.length() > 0 && smsDigit5.length() > 0 && smsDigit6.length() > 0
            ) {
                // Digits are joined in field order, so fields one to six holding 4, 0, 2, 7, 1, 9
                // give the code "402719".
                presenter.confirmPhone(
                    signUpEntity.phone!!,
                    smsDigit1.text.toString() + smsDigit2.text.toString() + smsDigit3.text.toString()
                            + smsDigit4.text.toString() + smsDigit5.text.toString() + smsDigit6.text.toString()
                )
            } else showLongToast(getString(R.string.must_write_all_fields))
        }
        smsResendButton.setOnClickListener { presenter.sendMessage(signUpEntity.phone!!) }
    }

    private fun parseIntent() {
        // The non-null cast throws if the extra is missing, so every caller must put a
        // SignUpEntity under signUpKey.
        signUpEntity = intent?.getSerializableExtra(signUpKey) as SignUpEntity
    }

    private fun setupCodeTextsListeners() {
        smsDisposable = CompositeDisposable()
        // Each field moves focus to the next one once it has text, so typing six digits walks
        // through all the fields; the last field hides the keyboard instead.
        smsDisposable?.add(
            RxTextView.textChanges(smsDigit1).subscribe {
                if (it.isNotEmpty()) smsDigit2.requestFocus()
            }
        )
        smsDisposable?.add(
            RxTextView.textChanges(smsDigit2).subscribe {
                if (it.isNotEmpty()) smsDigit3.requestFocus()
            }
        )
        smsDisposable?.add(
            RxTextView.textChanges(smsDigit3).subscribe {
                if (it.isNotEmpty()) smsDigit4.requestFocus()
            }
        )
        smsDisposable?.add(
            RxTextView.textChanges(smsDigit4).subscribe {
                if (it.isNotEmpty()) smsDigit5.requestFocus()
            }
        )
        smsDisposable?.add(
            RxTextView.textChanges(smsDigit5).subscribe {
                if (it.isNotEmpty()) smsDigit6.requestFocus()
            }
        )
        smsDisposable?.add(
            RxTextView.textChanges(smsDigit6).subscribe {
                if (it.isNotEmpty()) hideKeyBoard(this)
            }
        )
    }

    override fun handleConnectionLayouts() {}

    override fun onMessageSent(attempts: Int) {
        showLongToast(getString(R.string.sms_code_sent, attempts))
    }

    override fun onMessageSendError(message: String?) {
        if (message.isNullOrEmpty()) showLongToast(getString(R.string.sms_code_sent_error))
        else showLongToast(message)
    }

    /**
     * Registration starts only after the code is confirmed, and it reuses the same entity.
     */
    override fun onCodeConfirmed() {
        presenter.register(signUpEntity)
    }

    override fun onCodeConfirmError(message: String?) {
        if (message.isNullOrEmpty()) showLongToast(getString(R.string.code_confirm_error))
        else showLongToast(message)
    }

    override fun onRegistrationSuccess() {
        // finishAffinity closes this task's activities, and then MainActivity is started with
        // clear-top and single-top flags.
        finishAffinity()
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        finish()
        startActivity(intent)
    }

    override fun onRegistrationError(message: String?) {
        if (message.isNullOrEmpty()) showLongToast(getString(R.string.sign_up_failed))
        else showLongToast(message)
    }

    override fun onConnectionError() {
        showLongToast(getString(R.string.no_internet_connection))
    }

    override fun showLoading() {
        // Both checks stop the dialog from being shown twice or on the window of a finishing
        // activity.
        if (!progressDialog.isShowing && !isFinishing) progressDialog.show()
    }

    override fun hideLoading() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the focus-chaining subscriptions, so they no longer react to the views
        // after destruction.
        if (smsDisposable?.isDisposed == false) smsDisposable?.dispose()
        smsDisposable = null
        progressDialog.dismiss()
        presenter.cancel()
        presenter.destroy()
    }

}
