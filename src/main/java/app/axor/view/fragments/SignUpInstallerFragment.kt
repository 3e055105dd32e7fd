/*
 * Collects an installer's sign-up details (country, name, phone, email and acceptance of the
 * terms), validates them and passes them to the hosting SignUpInstallerActivity. onViewCreated
 * attaches both presenters, builds the field helpers and listeners, then asks for the country
 * list, which arrives in showCounties and refills the autocomplete adapter. Picking a country
 * requests its dialing code, and showCountryCode writes that code into the phone field and keeps
 * it there as a fixed prefix. The countries list is shared by the adapter, the id lookups and the
 * validation, so all three see whatever the last showCounties call delivered.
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
import app.axor.view.activities.SignUpInstallerActivity
import app.axor.view.activities.TermsActivity
import app.axor.view.mvpviews.CountryCodeView
import app.axor.view.mvpviews.LocationView

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import java.util.ArrayList

import javax.inject.Inject

class SignUpInstallerFragment : BaseFragment(), CountryCodeView, LocationView {
    /**
     * Filled by inject(); onViewCreated dereferences it, so inject() must run before the view is
     * created.
     */
    @Inject
    lateinit var countryCodePresenter: CountryCodePresenter

    /**
     * Each helper wraps a hint background, hint text, edit field and error text. These are
     * lateinit and assigned in setupDefaultValues, so touching them before onViewCreated throws.
     */
    private lateinit var countryEdtHelper: EditTextHintHelper
    private lateinit var nameEdtHelper: EditTextHintHelper
    private lateinit var phoneEdtHelper: EditTextHintHelper
    private lateinit var emailEdtHelper: EditTextHintHelper

    /**
     * Starts empty and is replaced wholesale by showCounties. Until that callback runs, every
     * country lookup fails and the dropdown is empty.
     */
    private val countries: ArrayList<LocationEntity> = ArrayList()
    /**
     * Holds the watcher that keeps the phone prefix. It is recreated on each country-code result
     * so that only one watcher is ever active.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * The country's dialing code last shown in the phone field; a field that holds only this code
     * has no number yet.
     */
    private var phoneCode: String? = null

    @Inject
    lateinit var locationsPresenter: LocationsPresenter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both presenters are bound to this view before getCountries is called, so the
        // showCounties callback has a target.
        countryCodePresenter.setView(this)
        locationsPresenter.setView(this)

        setupDefaultValues()

        // The adapter built inside setupDefaultValues is still empty at this point. showCounties
        // rebuilds it once the list arrives.
        locationsPresenter.getCountries()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call from the conditions button. Only
        // an OK result ticks the checkbox, and a cancel leaves it unchanged.
        if (requestCode == TermsActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<CheckBox>(R.id.conditions_checkbox).isChecked = true
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------
    // Private functions.
    // -----------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Sets the default values to the views.
     */
    private fun setupDefaultValues() {
        // Handle edt helper.
        countryEdtHelper = EditTextHintHelper(
            requireView().findViewById(R.id.hint_country_bg),
            requireView().findViewById(R.id.hint_country_txt),
            requireView().findViewById(R.id.country_edt),
            requireView().findViewById(R.id.country_error_txt)
        )
        // The name, phone and email helpers follow the same four-view pattern as the country
        // helper.
        nameEdtHelper = EditTextHintHelper(
            requireView().findViewById(R.id.hint_first_name_bg),
            requireView().findViewById(R.id.hint_first_name_txt),
            requireView().findViewById(R.id.first_name_edt),
            requireView().findViewById(R.id.first_name_error_txt)
        )
        phoneEdtHelper = EditTextHintHelper(
            requireView().findViewById(R.id.hint_phone_bg),
            requireView().findViewById(R.id.hint_phone_txt),
            requireView().findViewById(R.id.phone_edt),
            requireView().findViewById(R.id.phone_error_txt)
        )
        emailEdtHelper = EditTextHintHelper(
            requireView().findViewById(R.id.hint_email_bg),
            requireView().findViewById(R.id.hint_email_txt),
            requireView().findViewById(R.id.email_edt),
            requireView().findViewById(R.id.email_error_txt)
        )
        // Handle current state.
        countryEdtHelper.handleCurrentState()
        // Each helper syncs its hint and error views to whatever its field already holds, for
        // example text restored after recreation.
        nameEdtHelper.handleCurrentState()
        phoneEdtHelper.handleCurrentState()
        emailEdtHelper.handleCurrentState()
        /**
         * countries spinner
         */
        handleCountryAdapter()
        /**
         * sign up button click listener
         */
        requireView().findViewById<TextView>(R.id.sign_up_txt).setOnClickListener {
            // The entity is filled only when every check passes and the host is a
            // SignUpInstallerActivity. Otherwise the tap does nothing beyond showing errors.
            if (isDataValid() && activity != null && activity is SignUpInstallerActivity) {
                // The activity owns signUpEntity, and it is mutated in place here before
                // onClickSignUp is called.
                val signUpEntity = (activity as SignUpInstallerActivity).signUpEntity
                // This also rewrites the field to the list's spelling of the country. isDataValid
                // has already confirmed a match, so the id is found.
                signUpEntity.country = getCountryId()
                signUpEntity.name = nameEdtHelper.edtText.toString()
                // Plus signs are stripped, so "+3912345" is stored as "3912345".
                signUpEntity.phone = phoneEdtHelper.edtText.toString().replace("+", "")
                signUpEntity.email = emailEdtHelper.edtText.toString()
                (activity as SignUpInstallerActivity).onClickSignUp()
            }
        }
        /**
         * country click listener.
         */
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setOnItemClickListener { parent, _, position, _ ->
            val text = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt)
            // The field is cleared first, then getCountryId(name) below writes back the matched
            // name from the list, not the raw dropdown string.
            text.text.clear()
            // The lookup uses the tapped item's text, not the field contents, which were just
            // cleared.
            countryCodePresenter.getCountryCode(getCountryId(parent.getItemAtPosition(position).toString()))
        }
        /**
         * conditions button.
         */
        requireView().findViewById<TextView>(R.id.conditions_button).setOnClickListener {
            // TermsActivity receives a flag to continue sign-up and the installer profile type.
            // Its result comes back through onActivityResult with code 1.
            val intent = Intent(context, TermsActivity::class.java)
            intent.putExtra(TermsActivity.NEED_START_SIGN_UP_KEY, true)
            intent.putExtra(TermsActivity.PROFILE_TYPE_KEY, ProfileType.INSTALLER)
            startActivityForResult(intent, TermsActivity.REQUEST_CODE)
        }
    }

    /**
     * Get country id
     */
    private fun getCountryId(): String? {
        // Looks up the typed text in countries ignoring case and returns the first match's id, or
        // null if nothing matches. For example "italy" returns the id of "Italy" and rewrites the
        // field to "Italy".
        val text = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt)
        val country: String = text.text.toString()
        countries.forEach {
            if (it.name.equals(country, ignoreCase = true)) {
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setText(it.name)
                return it.id
            }
        }
        return null
    }

    /**
     * Same case-insensitive lookup, but matched against a given name instead of the field. It also
     * sets the field to the matched name.
     */
    private fun getCountryId(countryName: String): String? {
        countries.forEach {
            if (it.name.equals(countryName, ignoreCase = true)) {
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setText(it.name)
                return it.id
            }
        }
        return null
    }

    /**
     * Country callback listener
     */
    override fun showCounties(countries: ArrayList<LocationEntity>?) {
        // Clearing before addAll replaces the old list rather than appending to it. A null
        // argument leaves the list empty.
        this.countries.clear()
        countries?.let { this.countries.addAll(it) }
        handleCountryAdapter()
    }

    /**
     * Country spinner.
     */
    private fun handleCountryAdapter() {
        // Entries with a null or empty name are skipped, so the dropdown shows only named
        // countries. Duplicates are kept.
        val countriesArray = ArrayList<String?>()
        countries.forEach {
            if (it.name.isNullOrEmpty().not()) {
                countriesArray.add(it.name)
            }
        }
        val adapter = ArrayAdapter<String?>(
            context!!,
            android.R.layout.simple_dropdown_item_1line,
            countriesArray.toList()
        )
        // Replaces any previous adapter. This runs once at setup with an empty list and again on
        // each showCounties call.
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setAdapter(adapter)
    }

    /**
     * Check is country valid.
     */
    private fun isCountryValid(): Boolean {
        // Same case-insensitive match as getCountryId, including the side effect of normalising
        // the field's spelling, but it returns only whether a match exists.
        val text = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt)
        val country: String = text.text.toString()
        countries.forEach {
            if (it.name.equals(country, ignoreCase = true)) {
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setText(it.name)
                return true
            }
        }
        return false
    }

    /**
     * Checks is user data valid [country, name, phone, email, conditions].
     */
    private fun isDataValid(): Boolean {
        /**
         * validate country
         */
        var isDataValid = true
        // Every field is checked without returning early, so all errors appear together. For the
        // country, an empty field gets the empty-field message, and text missing from the list
        // gets the pick-from-list message.
        if (countryEdtHelper.edtText.isNullOrEmpty()) {
            val error: String = getString(R.string.edt_error_field_empty)
            countryEdtHelper.showError(error)
            isDataValid = false
        } else if (isCountryValid().not()) {
            val error: String = getString(R.string.edt_error_pick_country_prom_list)
            countryEdtHelper.showError(error)
            isDataValid = false
        } else {
            countryEdtHelper.hideError()
        }

        /**
         * validate name
         */
        if (nameEdtHelper.edtText.isNullOrEmpty()) {
            val error: String = getString(R.string.edt_error_field_empty)
            nameEdtHelper.showError(error)
            isDataValid = false
        } else {
            nameEdtHelper.hideError()
        }

        /**
         * validate phone
         */
        if (phoneEdtHelper.edtText.isNullOrEmpty() || phoneEdtHelper.edtText.toString() == phoneCode) {
            val error: String = getString(R.string.edt_error_field_empty)
            phoneEdtHelper.showError(error)
            isDataValid = false
        } else {
            phoneEdtHelper.hideError()
        }

        /**
         * validate email
         */
        if (emailEdtHelper.edtText.isNullOrEmpty()) {
            val error: String = getString(R.string.edt_error_field_empty)
            emailEdtHelper.showError(error)
            isDataValid = false
        } else if (AxorUtils.isEmailValid(emailEdtHelper.edtText.toString()).not()) {
            val error: String = getString(R.string.edt_error_field_email_invalid)
            emailEdtHelper.showError(error)
            isDataValid = false
        } else {
            emailEdtHelper.hideError()
        }
        /**
         * validate conditions_checkbox
         */
        if (requireView().findViewById<CheckBox>(R.id.conditions_checkbox).isChecked.not()) {
            // buttonTintList needs API 21. On older devices the unchecked box still fails
            // validation but is not tinted red.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<CheckBox>(R.id.conditions_checkbox).buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(),R.color.red))
            }
            isDataValid = false
        } else {
            // Restores the gray tint so an earlier red warning disappears once the box is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<CheckBox>(R.id.conditions_checkbox).buttonTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(),R.color.gray))
            }
        }
        return isDataValid
    }

    /**
     * Country code callback listener
     */
    override fun showCountryCode(code: CountryCodeEntity?) {
        val phoneInput = requireView().findViewById<AppCompatEditText>(R.id.phone_edt)
        // A null entity makes setText receive null, which leaves the phone field empty.
        phoneInput.setText(code?.code)
        phoneCode = code?.code

        // Dropping the previous watcher prevents a prefix from an earlier country fighting the new
        // one.
        if (compositeDisposable != null && compositeDisposable!!.isDisposed.not()) {
            compositeDisposable?.dispose()
        }
        compositeDisposable = CompositeDisposable()
        // textChanges emits the current text immediately on subscribe, then every later edit.
        RxTextView.textChanges(requireView().findViewById<AppCompatEditText>(R.id.phone_edt)).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (requireView().findViewById<AppCompatEditText>(R.id.phone_edt) == null) {
                    return@subscribe
                }
                // Keep the country code as the prefix of the phone number.
                if (it.startsWith(code?.code.orEmpty()).not()) {
                    if (it.length > code?.code.orEmpty().length) {
                        val regex = Regex("^.{${code?.code.orEmpty().length}}")
                        // The setText call re-enters this subscriber, but the new text now starts
                        // with the code, so the repair does not loop.
                        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(regex.replace(it, code?.code.orEmpty()))
                    } else {
                        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(code?.code)
                    }
                    // Moves the cursor to the end so typing continues after the repaired prefix.
                    requireView().findViewById<AppCompatEditText>(R.id.phone_edt).text?.length?.let {
                        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setSelection(it)
                    }
                }
            }.addTo(compositeDisposable!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the phone-prefix watcher together with the view it watches.
        compositeDisposable?.dispose()
    }

    override fun inject() {
        // Builds the screen component from the shared application component and fills the @Inject
        // presenter fields.
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build().inject(this)
    }
}
