/*
 * Collects a dealer's sign-up details: country, name, phone and email, plus acceptance of the
 * terms. It asks the locations presenter for the country list, which arrives through showCounties
 * and fills the country autocomplete. Picking a country asks the country-code presenter for a
 * dialing code, which showCountryCode writes into the phone field and keeps as a fixed prefix. On
 * submit, isDataValid checks every field, and only then are the values copied into the hosting
 * SignUpDealerActivity's signUpEntity before its onClickSignUp runs.
 */
package app.axor.view.fragments

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.ProfileType
import app.axor.model.entities.new_api_entities.CountryCodeEntity
import app.axor.model.entities.new_api_entities.LocationEntity
import app.axor.presenter.CountryCodePresenter
import app.axor.presenter.LocationsPresenter
import app.axor.utils.AxorUtils
import app.axor.utils.view.EditTextHintHelper
import app.axor.view.activities.SignUpDealerActivity
import app.axor.view.activities.TermsActivity
import app.axor.view.mvpviews.CountryCodeView
import app.axor.view.mvpviews.LocationView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

/**
 * Acts as the view for both presenters, so their callbacks (showCounties, showCountryCode) land
 * here and update this fragment's widgets.
 */
class SignUpDealerFragment: BaseFragment(), CountryCodeView, LocationView {

    @Inject
    lateinit var countryCodePresenter: CountryCodePresenter

    @Inject
    lateinit var locationsPresenter: LocationsPresenter

    private lateinit var countryEdtHelper: EditTextHintHelper
    private lateinit var nameEdtHelper: EditTextHintHelper
    private lateinit var phoneEdtHelper: EditTextHintHelper
    private lateinit var emailEdtHelper: EditTextHintHelper

    /**
     * Holds only the current phone-prefix watcher; it is replaced each time a new country code
     * arrives.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * The country's dialing code last shown in the phone field; a field that holds only this code
     * has no number yet.
     */
    private var phoneCode: String? = null

    /**
     * Filled only by showCounties; until then it is empty, so country lookups return null and
     * country validation fails.
     */
    private val countries: ArrayList<LocationEntity> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Views are attached before getCountries is requested so the presenter has somewhere to
        // deliver the result.
        countryCodePresenter.setView(this)
        locationsPresenter.setView(this)

        // The hint helpers are created here and must exist before isDataValid or the click
        // handlers read them.
        setupDefaultValues()

        locationsPresenter.getCountries()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 matches the request started by the conditions button; an OK result ticks the
        // terms checkbox for the user.
        if (requestCode == TermsActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            requireView().findViewById<CheckBox>(R.id.conditions_checkbox).isChecked = true
        }
    }

    private fun setupDefaultValues()
    {
        countryEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_country_bg),
                requireView().findViewById(R.id.hint_country_txt),
                requireView().findViewById(R.id.country_edt),
                requireView().findViewById(R.id.country_error_txt))

        nameEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_first_name_bg),
                requireView().findViewById(R.id.hint_first_name_txt),
                requireView().findViewById(R.id.first_name_edt),
                requireView().findViewById(R.id.first_name_error_txt))

        phoneEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_phone_bg),
                requireView().findViewById(R.id.hint_phone_txt),
                requireView().findViewById(R.id.phone_edt),
                requireView().findViewById(R.id.phone_error_txt))

        emailEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_email_bg),
                requireView().findViewById(R.id.hint_email_txt),
                requireView().findViewById(R.id.email_edt),
                requireView().findViewById(R.id.email_error_txt))

        countryEdtHelper.handleCurrentState()
        nameEdtHelper.handleCurrentState()
        phoneEdtHelper.handleCurrentState()
        emailEdtHelper.handleCurrentState()

        // Runs while countries is still empty, giving an empty dropdown; showCounties rebuilds the
        // adapter once data arrives.
        handleCountryAdapter()

        requireView().findViewById<TextView>(R.id.sign_up_txt).setOnClickListener {
            if (isDataValid())
            {
                if (activity is SignUpDealerActivity)
                {
                    val signUpActivity = activity as SignUpDealerActivity
                    signUpActivity.signUpEntity.apply {
                        // getCountryId also rewrites the field to the stored spelling, and
                        // validation has already ensured a match exists.
                        country = getCountryId()
                        name = nameEdtHelper.edtText.toString()
                        // The '+' shown with the country code is stripped before storing, so a
                        // field reading "+4912345" is saved as "4912345".
                        phone = phoneEdtHelper.edtText.toString().replace("+", "")
                        email = emailEdtHelper.edtText.toString()
                    }

                    signUpActivity.onClickSignUp()
                }
            }

        }

        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setOnItemClickListener { parent, _, position, _ ->
            requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).text.clear()
            val countryName = parent.getItemAtPosition(position).toString()
            countryCodePresenter.getCountryCode(getCountryId(countryName))
        }

        requireView().findViewById<TextView>(R.id.conditions_button).setOnClickListener {
            val intent = Intent(requireContext(), TermsActivity::class.java)
            intent.putExtra(TermsActivity.NEED_START_SIGN_UP_KEY, false)
            intent.putExtra(TermsActivity.PROFILE_TYPE_KEY, ProfileType.DEALER)
            startActivityForResult(intent, TermsActivity.REQUEST_CODE)
        }
    }

    /**
     * Matches the typed text against the loaded countries ignoring case, e.g. "germany" matches
     * "Germany", rewrites the field to that spelling and returns its id, or null when nothing
     * matches.
     */
    private fun getCountryId(): String?
    {
        val enteredCountry = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).text.toString()

        for (item in countries)
        {
            if (item.name.equals(enteredCountry, true))
            {
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setText(item.name)
                return item.id
            }
        }

        return null
    }

    /**
     * Same case-insensitive lookup as above but for a given name, used when an item is picked from
     * the dropdown.
     */
    private fun getCountryId(countryName: String): String?
    {
        for (item in countries)
        {
            if (item.name.equals(countryName, true))
            {
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setText(item.name)
                return item.id
            }
        }

        return null
    }

    /**
     * A null list leaves countries empty instead of keeping stale entries, since the old list is
     * cleared first.
     */
    override fun showCounties(countries: ArrayList<LocationEntity>?)
    {
        this.countries.clear()
        countries?.let {
            this.countries.addAll(it)
        }

        handleCountryAdapter()
    }

    private fun handleCountryAdapter()
    {
        val countriesNames: ArrayList<String> = ArrayList()

        for (location in countries)
        {
            // Entries with no name are left out of the dropdown, though they stay in countries.
            if (!location.name.isNullOrEmpty())
                countriesNames.add(location.name!!)
        }

        // A fresh adapter is built on every call, so the dropdown always reflects the current
        // countries list.
        val adapter = ArrayAdapter(requireContext(),
                android.R.layout.simple_dropdown_item_1line, countriesNames.toList())
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setAdapter(adapter)
    }

    /**
     * Applies the same case-insensitive match as getCountryId, and on success normalizes the
     * field's spelling as a side effect.
     */
    private fun isCountryValid(): Boolean
    {
        val enteredCountry = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).text.toString()
        for (item in countries)
        {
            if (item.name.equals(enteredCountry, true))
            {
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setText(item.name)
                return true
            }
        }
        return false
    }

    /**
     * Every field is checked even after one fails, so all errors show at once; the flag only ever
     * goes from true to false.
     */
    private fun isDataValid(): Boolean
    {
        var isDataValid = true

        // An empty field gets the empty-field message; only non-empty text is checked against the
        // country list.
        if (countryEdtHelper.edtText.isNullOrEmpty())
        {
            countryEdtHelper.showError(getString(R.string.edt_error_field_empty))
            isDataValid = false
        }
        else if (!isCountryValid())
        {
            countryEdtHelper.showError(getString(R.string.edt_error_pick_country_prom_list))
            isDataValid = false
        }
        else
        {
            countryEdtHelper.hideError()
        }

        if (nameEdtHelper.edtText.isNullOrEmpty())
        {
            nameEdtHelper.showError(getString(R.string.edt_error_field_empty))
            isDataValid = false
        }
        else
        {
            nameEdtHelper.hideError()
        }

        if (phoneEdtHelper.edtText.isNullOrEmpty() || phoneEdtHelper.edtText.toString() == phoneCode)
        {
            phoneEdtHelper.showError(getString(R.string.edt_error_field_empty))
            isDataValid = false
        }
        else
        {
            phoneEdtHelper.hideError()
        }

        if (emailEdtHelper.edtText.isNullOrEmpty())
        {
            emailEdtHelper.showError(getString(R.string.edt_error_field_empty))
            isDataValid = false
        }
        else
        {
            if (AxorUtils.isEmailValid(emailEdtHelper.edtText.toString()))
            {
                emailEdtHelper.hideError()
            }
            else
            {
                emailEdtHelper.showError(getString(R.string.edt_error_field_email_invalid))
                isDataValid = false
            }
        }

        // The terms checkbox has no error text, so failure is shown by tinting it red and passing
        // back to gray.
        val conditionsCheckbox = requireView().findViewById<CheckBox>(R.id.conditions_checkbox)
        if (!conditionsCheckbox.isChecked)
        {
            isDataValid = false
            // buttonTintList needs API 21, so on older devices the tint is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                conditionsCheckbox.buttonTintList = ColorStateList
                        .valueOf(ContextCompat.getColor(requireContext(), R.color.red))
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                conditionsCheckbox.buttonTintList = ColorStateList
                        .valueOf(ContextCompat.getColor(requireContext(), R.color.gray))
        }

        return isDataValid
    }

    override fun showCountryCode(countryCode: CountryCodeEntity?)
    {
        // A null entity sets a null text on the field.
        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(countryCode?.code)
        phoneCode = countryCode?.code

        // The previous prefix watcher is disposed first; otherwise a watcher for an earlier
        // country would keep forcing its own prefix alongside the new one.
        compositeDisposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }
        val disposable = CompositeDisposable()
        compositeDisposable = disposable

        // Keeps the country code as a fixed prefix of the phone number
        RxTextView.textChanges(requireView().findViewById<AppCompatEditText>(R.id.phone_edt))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { charSequence ->

                    if (requireView().findViewById<AppCompatEditText>(R.id.phone_edt) == null)
                        return@subscribe

                    // If the text no longer starts with the code, the first code-length characters
                    // are overwritten with the code. With code "+49", "x4912345" becomes
                    // "+4912345", while a text no longer than the code, such as "+4", is reset to
                    // "+49".
                    if (!charSequence.startsWith(countryCode?.code.orEmpty()))
                    {
                        if (charSequence.length > countryCode?.code.orEmpty().length)
                            // Each setText emits a new text change; that pass starts with the code
                            // and so leaves the text alone.
                            requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(charSequence.replace(Regex("^.{${countryCode?.code.orEmpty().length}}"), countryCode?.code.orEmpty()))
                        else
                            requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(countryCode?.code)

                        // After the rewrite the cursor is moved to the end so typing continues
                        // after the restored prefix.
                        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).text?.let {
                            requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setSelection(it.length)
                        }

                    }

                }
                .addTo(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the phone-prefix watcher together with the view it watches.
        compositeDisposable?.dispose()
    }

    override fun inject() {
        DaggerScreenComponent
                .builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }


}
