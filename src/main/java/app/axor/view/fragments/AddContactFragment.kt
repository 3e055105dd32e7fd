/*
 * Screen that lets an installer invite a dealer, or a dealer invite an installer, by phone number.
 * Once the view exists it runs a chain of three loads: the country list arrives in showCounties,
 * which asks for the profile. showProfileInfo then matches the profile's personal country by name
 * and asks for that country's dialing code. showCountryCode fills the phone field with the code
 * and holds it as a fixed prefix. A tap on the add action sends the number without "+" through the
 * presenter chosen by profile type, and the loading callbacks swap the button for a progress view.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.ProfileType
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.CountryCodeEntity
import app.axor.model.entities.new_api_entities.LocationEntity
import app.axor.model.entities.new_api_entities.ProfileResponseEntity
import app.axor.presenter.AddContactPresenter
import app.axor.presenter.CountryCodePresenter
import app.axor.presenter.LocationsPresenter
import app.axor.presenter.ProfilePresenter
import app.axor.utils.hideKeyBoard
import app.axor.utils.view.EditTextHintHelper
import app.axor.view.mvpviews.AddContactView
import app.axor.view.mvpviews.CountryCodeView
import app.axor.view.mvpviews.LocationView
import app.axor.view.mvpviews.ProfileView

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_add_contact.*

import javax.inject.Inject

class AddContactFragment : BaseFragment(), AddContactView, CountryCodeView, ProfileView, LocationView {

    @Inject
    lateinit var addContactPresenter: AddContactPresenter

    @Inject
    lateinit var countryCodePresenter: CountryCodePresenter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    @Inject
    lateinit var profilePresenter: ProfilePresenter

    @Inject
    lateinit var locationsPresenter: LocationsPresenter

    /**
     * Changed only through changeLoadingState; while it is true, taps on the add action are
     * ignored, so a second invite cannot start during a request.
     */
    private var isLoading = false
    /**
     * Assigned in onViewCreated; isDataValid and the click handler read it, so they cannot run
     * before that.
     */
    private lateinit var phoneEdtHelper: EditTextHintHelper

    /**
     * Filled by showCounties and searched by showProfileInfo. If the load returns null, the list
     * stays empty, nothing matches and a null id goes on to the country code request.
     */
    private var countries: ArrayList<LocationEntity> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // BaseFragment's onCreateView calls inject(), so the @Inject fields are set before
        // onViewCreated uses them; the view it returns is discarded in favour of the inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_add_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every presenter gets this view before any request starts, because their responses call
        // back into it.
        addContactPresenter.setView(this)
        countryCodePresenter.setView(this)
        profilePresenter.setView(this)
        locationsPresenter.setView(this)

        // Starts the countries, then profile, then country code chain.
        locationsPresenter.getCountries()

        setupTypeStrings()

        phoneEdtHelper = EditTextHintHelper(
            view.findViewById(R.id.hint_phone_bg_add_contact),
            view.findViewById(R.id.hint_phone_txt_add_contact),
            view.findViewById(R.id.phone_edt_add_contact),
            view.findViewById(R.id.phone_error_txt_add_contact)
        )
        phoneEdtHelper.handleCurrentState()

        backImg.setOnClickListener {
            activity?.onBackPressed()
        }

        addActionTxt.setOnClickListener {
            if (!isLoading && isDataValid()) {
                // Only INSTALLER and DEALER send anything; any other profile type makes the tap do
                // nothing. Every "+" is removed, so "+12345" is sent as "12345".
                when (sharedPreferencesManager.getProfileType()) {
                    ProfileType.INSTALLER -> {
                        addContactPresenter.sendInvite(
                            phoneEdtHelper.getEdtText().toString().replace("+", "")
                        )
                    }

                    ProfileType.DEALER -> {
                        addContactPresenter.sendInviteToInstaller(
                            phoneEdtHelper.getEdtText().toString().replace("+", "")
                        )
                    }

                    else -> {

                    }
                }
            }
        }
    }

    private fun changeLoadingState(isLoading: Boolean) {
        this.isLoading = isLoading
        addActionTxt.visibility = if (this.isLoading) View.GONE else View.VISIBLE
        addActionProgress.visibility = if (this.isLoading) View.VISIBLE else View.GONE
    }

    private fun setupTypeStrings() {
        var title = ""
        var description = ""

        // CLIENT and NONE return early and leave the layout's own texts. The empty else branch
        // would instead write empty strings to both views.
        when(sharedPreferencesManager.getProfileType()) {
            ProfileType.INSTALLER -> {
                title = getString(R.string.add_dealer_title)
                description = getString(R.string.add_dealer_description)
            }

            ProfileType.DEALER -> {
                title = getString(R.string.add_installer_title)
                description = getString(R.string.add_installer_description)
            }

            ProfileType.CLIENT -> {
                return
            }

            ProfileType.NONE -> {
                return
            }

            else -> {

            }
        }

        addContactTitleTxt.text = title
        addContactDescriptionTxt.text = description
    }

    /**
     * Checks only that the field is not empty, so a field that holds just the country code prefix
     * passes. It shows or hides the error to match.
     */
    private fun isDataValid() : Boolean {
        var result = false

        if (phoneEdtHelper.getEdtText().isNullOrEmpty()) {
            phoneEdtHelper.showError(getString(R.string.edt_error_field_empty))
        } else {
            phoneEdtHelper.hideError()
            result = true
        }

        return result
    }

    /**
     * A null list still triggers the profile request, so the chain goes on with no countries to
     * match.
     */
    override fun showCounties(list: ArrayList<LocationEntity>?) {
        countries.clear()

        if (list != null) {
            countries.addAll(list)
        }

        profilePresenter.getProfileInfo()
    }

    override fun showProfileInfo(userResponseEntity: ProfileResponseEntity?) {
        // The match uses the exact name. A null profile, a null country or no match gives null,
        // and getCountryCode then receives a null id.
        val country = countries.firstOrNull {
            it.name == userResponseEntity?.userInfo?.personalCountry
        }

        countryCodePresenter.getCountryCode(country?.id)
    }

    override fun showCountryCode(code: CountryCodeEntity?) {
        phone_edt_add_contact.setText(code?.code)

        // Keeps the country code as a fixed prefix of the phone number
        RxTextView.textChanges(phone_edt_add_contact)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // After the view is destroyed the synthetic field is null, and late emissions stop
                // here.
                if (phone_edt_add_contact == null) {
                    return@subscribe
                }

                // Each edit that breaks the prefix is rewritten. With code "+1", deleting down to
                // "1" is too short, so the field is reset to "+1". Typing "x+1" is longer than the
                // code, so its first two characters are replaced, giving "+11". The setText call
                // emits again, and that second emission passes the check.
                if (!it.startsWith(code?.code.orEmpty())) {
                    if (it.length > code?.code.orEmpty().length) {
                        val regex = Regex(pattern = "^.{${code?.code.orEmpty().length}}")
                        phone_edt_add_contact.setText(regex.replace(it, replacement = code?.code.orEmpty()))
                    } else {
                        phone_edt_add_contact.setText(code?.code)
                    }

                    // setText puts the cursor at the start, so it is moved to the end for further
                    // typing.
                    phone_edt_add_contact.text?.length?.let { length ->
                        phone_edt_add_contact.setSelection(length)
                    }
                }
            }
    }


    override fun showLoading() {
        changeLoadingState(true)
    }

    override fun hideLoading() {
        changeLoadingState(false)
    }

    /**
     * A successful invite also ends the loading state before the confirmation toast.
     */
    override fun onSendedSuccessful() {
        changeLoadingState(false)
        showLongToast(getString(R.string.success_add_contact_message))
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    /**
     * Passed to the hosting activity only when it implements the network listener; otherwise
     * nothing happens.
     */
    override fun handleConnectionLayouts() {
        if (activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener) {
            (activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener).handleConnectionLayouts()
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(getApplicationComponent())
            .build()
            .inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The keyboard is hidden and every presenter that setView attached in onViewCreated is
        // released.
        activity?.hideKeyBoard()
        addContactPresenter.destroy()
        countryCodePresenter.destroy()
        profilePresenter.destroy()
        locationsPresenter.destroy()
    }
}
