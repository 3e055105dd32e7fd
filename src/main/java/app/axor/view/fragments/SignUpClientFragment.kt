/*
 * Shows the client sign-up form with email, phone, password and re-entered password fields, each
 * wrapped in an EditTextHintHelper. Tapping next validates every field, copies the values into the
 * host activity's signUpEntity and then calls onClickSignUp. After the view is created, the
 * presenter looks up the country code for the activity's country and calls back showCountryCode,
 * which fills the phone field with that code and keeps it there as a prefix. The presenter is
 * injected in inject(), and the helpers are built in setupDefaultValues, before anything reads
 * them.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.model.entities.new_api_entities.CountryCodeEntity
import app.axor.presenter.CountryCodePresenter
import app.axor.utils.AxorUtils
import app.axor.utils.view.EditTextHintHelper
import app.axor.view.activities.BaseSignUpActivity
import app.axor.view.activities.SignUpClientActivity
import app.axor.view.mvpviews.CountryCodeView

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

class SignUpClientFragment : BaseFragment(), CountryCodeView {

    /**
     * Filled by inject(), which builds a screen component on the base fragment's
     * applicationComponent.
     */
    @Inject
    lateinit var presenter: CountryCodePresenter

    /**
     * All four helpers are lateinit and set only in setupDefaultValues, so isDataValid and the
     * click handlers must not run before onViewCreated.
     */
    private lateinit var emailEdtHelper: EditTextHintHelper
    private lateinit var phoneEdtHelper: EditTextHintHelper
    private lateinit var passwordEdtHelper: EditTextHintHelper
    private lateinit var reenterPasswordEdtHelper: EditTextHintHelper

    /**
     * The country's dialing code last shown in the phone field; a field that holds only this code
     * has no number yet.
     */
    private var phoneCode: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is inflated without attaching it, so the container only supplies layout
        // params.
        return inflater.inflate(R.layout.fragment_sign_up_client, container, false)
    }

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is assigned before getCountryCode so that the result reaches showCountryCode on
        // this fragment.
        presenter.view = this
        setupDefaultValues()
        // Only SignUpClientActivity carries signUpEntity, so other hosts skip the lookup and their
        // phone field gets no prefix.
        if (activity != null && activity is SignUpClientActivity) {
            presenter.getCountryCode((activity as SignUpClientActivity).signUpEntity.country)
        }
    }

    private fun setupDefaultValues() {
        emailEdtHelper = EditTextHintHelper(
                requireView().findViewById(R.id.hint_email_bg),
                requireView().findViewById(R.id.hint_email_txt),
                requireView().findViewById(R.id.email_edt),
                requireView().findViewById(R.id.email_error_txt)
        )
        phoneEdtHelper = EditTextHintHelper(
                requireView().findViewById(R.id.hint_phone_bg),
                requireView().findViewById(R.id.hint_phone_txt),
                requireView().findViewById(R.id.phone_edt),
                requireView().findViewById(R.id.phone_error_txt)
        )
        passwordEdtHelper = EditTextHintHelper(
                requireView().findViewById(R.id.hint_password_bg),
                requireView().findViewById(R.id.hint_password_txt),
                requireView().findViewById(R.id.password_edt),
                requireView().findViewById(R.id.password_error_txt)
        )
        reenterPasswordEdtHelper = EditTextHintHelper(
                requireView().findViewById(R.id.hint_reenter_password_bg),
                requireView().findViewById(R.id.hint_reenter_password_txt),
                requireView().findViewById(R.id.reenter_password_edt),
                requireView().findViewById(R.id.reenter_password_error_txt)
        )
        // Each helper gets its starting state only after all four have been built.
        emailEdtHelper.handleCurrentState()
        phoneEdtHelper.handleCurrentState()
        passwordEdtHelper.handleCurrentState()
        reenterPasswordEdtHelper.handleCurrentState()
        // The password variation has no effect without TYPE_CLASS_TEXT, so both flags are combined
        // to mask the text.
        requireView().findViewById<AppCompatEditText>(R.id.password_edt).apply {
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
        requireView().findViewById<AppCompatEditText>(R.id.reenter_password_edt).apply {
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }

        requireView().findViewById<ImageView>(R.id.show_pass_img).setOnClickListener { passwordEdtHelper.handleShowHidePass() }
        requireView().findViewById<AppCompatEditText>(R.id.reenter_password_edt).setOnClickListener { reenterPasswordEdtHelper.handleShowHidePass() }

        if (activity is SignUpClientActivity) {
            // Only the client activity relabels the button to sign up; other hosts keep the
            // layout's label.
            requireView().findViewById<TextView>(R.id.next_txt).text = getString(R.string.sign_up)
        }
        // Validation runs first, and signUpEntity is untouched unless all four fields pass.
        requireView().findViewById<TextView>(R.id.next_txt).setOnClickListener {
            if (!isDataValid()) return@setOnClickListener
            if (activity == null) return@setOnClickListener
            if (activity is BaseSignUpActivity) {
                (activity as SignUpClientActivity).signUpEntity.apply {
                    email = emailEdtHelper.getEdtText().toString()
                    // Every plus sign is removed, so "+38023" is stored as "38023".
                    phone = phoneEdtHelper.getEdtText().toString().replace("+", "")
                    password = passwordEdtHelper.getEdtText().toString()
                }
                // onClickSignUp runs after email, phone and password are written, so it reads the
                // current values.
                if (activity is SignUpClientActivity) {
                    (activity as SignUpClientActivity).onClickSignUp()
                }
            }
        }
    }

    /**
     * Every field is checked on each call without stopping at the first failure, so all errors
     * show at once and fields that now pass have their old error hidden.
     */
    private fun isDataValid(): Boolean {
        var isEmailValid = true
        var isPhoneValid = true

        var isPasswordValid = true

        var isRePasswordValid = true
        // email //
        if (emailEdtHelper.getEdtText().isNullOrEmpty()) {
            emailEdtHelper.showError(getString(R.string.edt_error_field_empty))
            isEmailValid = false
        } else if (!AxorUtils.isEmailValid(emailEdtHelper.getEdtText().toString())) {
            emailEdtHelper.showError(getString(R.string.edt_error_field_email_invalid))
            isEmailValid = false
        } else {
            isEmailValid = true
            emailEdtHelper.hideError()
        }

        // phone //
        if (phoneEdtHelper.getEdtText().isNullOrEmpty() || phoneEdtHelper.getEdtText().toString() == phoneCode) {
            phoneEdtHelper.showError(getString(R.string.edt_error_field_empty))
            isPhoneValid = false
        } else {
            isPhoneValid = true
            phoneEdtHelper.hideError()
        }

        // password //
        if (passwordEdtHelper.getEdtText().isNullOrEmpty()) {
            passwordEdtHelper.showError(getString(R.string.edt_error_field_empty))
            isPasswordValid = false
        } else {
            isPasswordValid = true
            passwordEdtHelper.hideError()
        }

        // re enter password //
        if (reenterPasswordEdtHelper.getEdtText().isNullOrEmpty()) {
            reenterPasswordEdtHelper.showError(getString(R.string.edt_error_field_empty))
            isRePasswordValid = false
        } else if (reenterPasswordEdtHelper.getEdtText().toString() != passwordEdtHelper.getEdtText().toString()) {
            reenterPasswordEdtHelper.showError(getString(R.string.edt_error_field_reenter_password))
            isRePasswordValid = false
        } else {
            isRePasswordValid = true
            reenterPasswordEdtHelper.hideError()
        }
        // The form is valid only when all four flags are true.
        return isEmailValid && isPhoneValid && isPasswordValid && isRePasswordValid
    }

    /**
     * The phone field is set to the code first, and then every later edit is watched so that the
     * code stays as a fixed prefix.
     */
    override fun showCountryCode(code: CountryCodeEntity?) {
        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(code?.code)
        phoneCode = code?.code
        RxTextView.textChanges(requireView().findViewById(R.id.phone_edt)).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (requireView().findViewById<AppCompatEditText>(R.id.phone_edt) == null) return@subscribe
            // Text that no longer starts with the code is repaired. With code "380", an edit to
            // "38123" is longer than three characters, so the regex "^.{3}" replaces "381" with
            // "380", giving "38023". An edit down to "38" is reset to "380".
            if (!it.startsWith(code?.code.orEmpty())) {
                if (it.length > code?.code.orEmpty().length) {
                    val regex = Regex("^.{" + code?.code.orEmpty().length + "}")
                    requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(regex.replace(it, code?.code.orEmpty()))
                } else {
                    requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(code?.code ?: "")
                }
                // The cursor is moved to the end after the rewrite. The setText above fires
                // textChanges again, but the new text starts with the code, so that pass changes
                // nothing.
                requireView().findViewById<AppCompatEditText>(R.id.phone_edt)?.text?.length?.let {
                    requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setSelection(it)
                }
            }
        }
    }
}
