/*
 * Drives a checkout form. It loads the country list and the user's profile, works out the user's
 * country, and then loads that country's regions, cities, delivery services and branches into
 * picker dialogs, or shows typed fields instead. It validates the form and submits the order. Four
 * injected presenters do the loading and call back through the view interfaces this fragment
 * implements. Each callback replaces one cached LocationEntity list, and the pickers, the
 * validator and the submit step read those lists by matching displayed text against entity names.
 * The single country field decides which fields are checked and which arguments reach checkout.
 * Presenters get their view in onViewCreated before any request and are destroyed with the view.
 */
package app.axor.view.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.CountryIds
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.model.entities.new_api_entities.CountryCodeEntity
import app.axor.model.entities.new_api_entities.LocationEntity
import app.axor.model.entities.new_api_entities.ProductEntity
import app.axor.model.entities.new_api_entities.ProfileResponseEntity
import app.axor.presenter.CheckoutPresenter
import app.axor.presenter.CountryCodePresenter
import app.axor.presenter.LocationsPresenter
import app.axor.presenter.ProfilePresenter
import app.axor.utils.view.EditTextHintHelper
import app.axor.view.activities.MainActivity
import app.axor.view.mvpviews.CountryCodeView
import app.axor.view.mvpviews.LocationView
import app.axor.view.mvpviews.PostAddressView
import app.axor.view.mvpviews.ProfileView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_checkout.*
import kotlinx.android.synthetic.main.fragment_checkout.view.*

import javax.inject.Inject

/**
 * The fragment is the view for profile, address, location and country-code presenters at once, so
 * every callback below may arrive from any of them in any order after the requests issued at the
 * end of onViewCreated.
 */
class CheckoutFragment : BaseFragment(), ProfileView,PostAddressView,LocationView,CountryCodeView{

    /**
     * Field injection happens in inject(); all four presenters must be injected before
     * onViewCreated, which calls setView on each of them and then starts requests.
     */
    @Inject
    lateinit var profilePresenter: ProfilePresenter

    @Inject
    lateinit var locationsPresenter: LocationsPresenter

    @Inject
    lateinit var checkoutPresenter: CheckoutPresenter

    @Inject
    lateinit var countryCodePresenter: CountryCodePresenter

    /**
     * Each helper wraps one typed field made of a hint background, a hint label, the edit text and
     * an error label. They are lateinit, so any use before onViewCreated throws.
     */
    private lateinit var surnameEdtHelper : EditTextHintHelper
    private lateinit var nameEdtHelper : EditTextHintHelper
    private lateinit var fatherNameEdtHelper : EditTextHintHelper
    private lateinit var phoneEdtHelper : EditTextHintHelper
    private lateinit var deliveryServicesEdtHelper : EditTextHintHelper
    private lateinit var deliveryDivisionEdtHelper : EditTextHintHelper

    /**
     * The area and settlement helpers wrap the typed region and city fields. The validator and
     * submit step read them only for Kazakhstan, and in the other branches the pickers supply
     * those values.
     */
    private lateinit var areaEdtHelper : EditTextHintHelper
    private lateinit var settlementEdtHelper : EditTextHintHelper

    /**
     * These caches hold the latest presenter results and are replaced wholesale by the show
     * callbacks. The pickers list them, and the validator and getAddressItemId look entries up in
     * them by exact name, so a displayed value counts as valid only while it matches an entry
     * here.
     */
    private val countries : ArrayList<LocationEntity> = ArrayList()
    internal val areas : ArrayList<LocationEntity> = ArrayList()
    internal val settlements : ArrayList<LocationEntity> = ArrayList()
    internal val services : ArrayList<LocationEntity> = ArrayList()
    internal val divisions : ArrayList<LocationEntity> = ArrayList()

    /**
     * This is the resolved country entity. It stays null until a profile country name is found in
     * the countries cache, and while it is null every country-specific branch falls through to the
     * default delivery-service and branch layout.
     */
    internal var country : LocationEntity ?= null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with attachToRoot false because the fragment machinery adds the
        // returned view to the container itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_checkout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        profilePresenter.setView(this)
        checkoutPresenter.setView(this)
        locationsPresenter.setView(this)
        countryCodePresenter.setView(this)

        // Each helper takes four view ids in the order hint background, hint text, edit text,
        // error text. The order must match the helper's constructor or the roles get swapped.
        surnameEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_surname_bg),
                requireView().findViewById(R.id.hint_surname_txt),
                requireView().findViewById(R.id.surname_edt),
                requireView().findViewById(R.id.surname_error_txt))

        nameEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_first_name_bg),
                requireView().findViewById(R.id.hint_first_name_txt),
                requireView().findViewById(R.id.first_name_edt),
                requireView().findViewById(R.id.first_name_error_txt))

        fatherNameEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_father_name_bg),
                requireView().findViewById(R.id.hint_father_name_txt),
                requireView().findViewById(R.id.father_name_edt),
                requireView().findViewById(R.id.father_name_error_txt))

        phoneEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_phone_bg),
                requireView().findViewById(R.id.hint_phone_txt),
                requireView().findViewById(R.id.phone_edt),
                requireView().findViewById(R.id.phone_error_txt))

        deliveryServicesEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_delivery_services_bg),
                requireView().findViewById(R.id.hint_delivery_services_txt),
                requireView().findViewById(R.id.delivery_services_edt),
                requireView().findViewById(R.id.delivery_services_error_txt))

        deliveryDivisionEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_delivery_division_bg),
                requireView().findViewById(R.id.hint_delivery_division_txt),
                requireView().findViewById(R.id.delivery_division_edt),
                requireView().findViewById(R.id.delivery_division_error_txt))

        areaEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_area_bg),
                requireView().findViewById(R.id.hint_area_txt),
                requireView().findViewById(R.id.area_edt),
                requireView().findViewById(R.id.area_error_txt))

        settlementEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_settlement_bg),
                requireView().findViewById(R.id.hint_settlement_txt),
                requireView().findViewById(R.id.settlement_edt),
                requireView().findViewById(R.id.settlement_error_txt))

        // This runs once on the empty fields so each helper starts in the state that matches its
        // current text; showProfileInfo runs it again after filling in values.
        surnameEdtHelper.handleCurrentState()
        nameEdtHelper.handleCurrentState()
        fatherNameEdtHelper.handleCurrentState()
        phoneEdtHelper.handleCurrentState()
        deliveryServicesEdtHelper.handleCurrentState()
        deliveryDivisionEdtHelper.handleCurrentState()
        areaEdtHelper.handleCurrentState()
        settlementEdtHelper.handleCurrentState()

        requireView().findViewById<TextView>(R.id.areaTxt)?.setOnClickListener(AreaClickListener(this))

        requireView().findViewById<TextView>(R.id.settlementTxt)?.setOnClickListener(SettlementClickListener(this))

        // Delivery services are listed by plain name, so the picked label can be matched straight
        // back to an id by getAddressItemId.
        requireView().findViewById<TextView>(R.id.deliveryServicesTxt)?.setOnClickListener(DeliveryServiceClickListener(this))

        requireView().findViewById<TextView>(R.id.deliveryDivisionTxt)?.setOnClickListener(DeliveryDivisionClickListener(this))

        requireView().findViewById<TextView>(R.id.checkoutTxt)?.setOnClickListener {

            // Nothing is sent unless every check in isDataValid passes. A failure only leaves
            // error styling on the offending fields.
            if (isDataValid()){
                when {
                    country?.id ==  CountryIds.BELARUS.value -> {
                        // In Belarus, region and city are ids resolved from the picker texts. The
                        // typed delivery address goes as postamat, and area and cityDistrict are
                        // sent as null.
                        checkoutPresenter.checkout(
                                lastName = (surnameEdtHelper.edtText.toString()),
                                name = nameEdtHelper.edtText.toString(),
                                fatherName = fatherNameEdtHelper.edtText.toString(),
                                personalMobile = phoneEdtHelper.edtText.toString().replace("+",""),
                                country = getAddressItemId(
                                        countries,requireView()?.findViewById<TextView>(R.id.countryTxt)?.text?.toString()),
                                area = null,
                                region = getAddressItemId(
                                        areas, requireView()?.findViewById<TextView>(R.id.areaTxt)?.text?.toString()),
                                city =  getAddressItemId(
                                        settlements, requireView()?.findViewById<TextView>(R.id.settlementTxt)?.text?.toString()),
                                cityDistrict = null,
                                postamat = deliveryServicesEdtHelper.edtText.toString()
                        )
                    }
                    // In Kazakhstan, region and city are sent as the raw typed text rather than
                    // ids, because those values come from the edit-text helpers and not from any
                    // cache.
                    country?.id ==  CountryIds.KAZAKHSTAN.value -> {
                        checkoutPresenter.checkout(
                                lastName = (surnameEdtHelper.edtText.toString()),
                                name = nameEdtHelper.edtText.toString(),
                                fatherName = fatherNameEdtHelper.edtText.toString(),
                                personalMobile = phoneEdtHelper.edtText.toString().replace("+",""),
                                country = getAddressItemId(
                                        countries,requireView()?.findViewById<TextView>(R.id.countryTxt)?.text?.toString()),
                                area = null,
                                region = areaEdtHelper.edtText.toString(),
                                city =  settlementEdtHelper.edtText.toString(),
                                cityDistrict = null,
                                postamat = deliveryServicesEdtHelper.edtText.toString()
                        )
                    }
                    else -> {
                        // In every other country the chosen delivery service id is sent as area
                        // and the branch id as cityDistrict, and no postamat argument is passed.
                        checkoutPresenter.checkout(
                                lastName = (surnameEdtHelper.edtText.toString()),
                                name = nameEdtHelper.edtText.toString(),
                                fatherName = fatherNameEdtHelper.edtText.toString(),
                                personalMobile = phoneEdtHelper.edtText.toString().replace("+",""),
                                country = getAddressItemId(
                                        countries,requireView()?.findViewById<TextView>(R.id.countryTxt)?.text?.toString()),
                                area = getAddressItemId(
                                        services, requireView()?.findViewById<TextView>(R.id.deliveryServicesTxt)?.text?.toString()),
                                region = getAddressItemId(
                                        areas, requireView()?.findViewById<TextView>(R.id.areaTxt)?.text?.toString()),
                                city = getAddressItemId(
                                        settlements, requireView()?.findViewById<TextView>(R.id.settlementTxt)?.text?.toString()),
                                cityDistrict = getAddressItemId(
                                        divisions, requireView()?.findViewById<TextView>(R.id.deliveryDivisionTxt)?.text?.toString())
                        )
                    }
                }
            }
        }

        // Both requests start together and either reply may come first. showCounties and
        // showProfileInfo each check whether the other's data is already present before resolving
        // the country.
        locationsPresenter.getCountries()
        profilePresenter.getProfileInfo()

        requireView().findViewById<ImageView>(R.id.backImg)?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    // Belarus and Kazakhstan take a typed delivery address instead of the pickers
    internal fun initViewsForCountry(){
        // Only Belarus and Kazakhstan change the layout here. Any other id, including null, leaves
        // the default pickers as they are.
        when (country?.id){
            CountryIds.BELARUS.value->{
                deliveryServicesTxt.visibility = View.GONE
                deliveryDivisionTxt.visibility = View.GONE

                field_lay_delivery_services.visibility = View.VISIBLE
                hint_delivery_services_txt.text = getString(R.string.field_hint_delivery_address)
            }
            CountryIds.KAZAKHSTAN.value->{
                deliveryServicesTxt.visibility = View.GONE
                deliveryDivisionTxt.visibility = View.GONE
                areaTxt.visibility  = View.GONE
                settlementTxt.visibility = View.GONE

                field_lay_delivery_services.visibility = View.VISIBLE
                field_lay_settlement.visibility = View.VISIBLE
                field_lay_area.visibility = View.VISIBLE
                hint_delivery_services_txt.text = getString(R.string.field_hint_delivery_address)
            }
        }
    }

    /**
     * The id comes from the first entity whose name equals the given text. When nothing matches,
     * indexOfFirst returns -1, getOrNull(-1) yields null, and null is returned, so callers get
     * null for unknown or missing text. With duplicate names, the first one wins.
     */
    private fun getAddressItemId(list : List<LocationEntity>,selectedName : String?) : String? {
        val selectedIndex = list.indexOfFirst { it.name == selectedName }
        return list.getOrNull(selectedIndex)?.id
    }

    /**
     * Every check runs, and none returns early, so all empty or unmatched fields get their error
     * shown in one pass. Typed fields set or clear their own error, while picker errors are only
     * ever set here.
     */
    private fun isDataValid() : Boolean{

        var isValid = true

        if (surnameEdtHelper.edtText.isNullOrEmpty()){
            isValid = false
            surnameEdtHelper.showError(getString(R.string.edt_error_field_empty))
        }else surnameEdtHelper.hideError()

        if (nameEdtHelper.edtText.isNullOrEmpty()){
            isValid = false
            nameEdtHelper.showError(getString(R.string.edt_error_field_empty))
        }else nameEdtHelper.hideError()

        // The country counts only when its text is non-empty and exactly equals a name in the
        // countries cache. A profile country that the country list lacks therefore fails here.
        if (requireView()?.findViewById<TextView>(R.id.countryTxt)?.text.isNullOrEmpty()
                || !countries.any{ it.name == requireView().findViewById<TextView>(R.id.countryTxt)?.text}){
            isValid = false
            handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.countryTxt),requireView()?.findViewById<TextView>(R.id.countryErrorTxt))
        }

        if (phoneEdtHelper.edtText.isNullOrEmpty()){
            isValid = false
            phoneEdtHelper.showError(getString(R.string.edt_error_field_empty))
        }else phoneEdtHelper.hideError()

        if (fatherNameEdtHelper.edtText.isNullOrEmpty()){
            isValid = false
            fatherNameEdtHelper.showError(getString(R.string.edt_error_field_empty))
        }else fatherNameEdtHelper.hideError()

        // The required address fields depend on the resolved country: Belarus needs a typed
        // address plus area and settlement pickers, Kazakhstan needs three typed fields, and
        // Ukraine and every other country need all four pickers.
        when (country?.id){
            CountryIds.BELARUS.value->{

                // Belarus uses the delivery-services edit field for a typed address, so it is
                // checked as text rather than against the services cache.
                if (deliveryServicesEdtHelper.edtText.isNullOrEmpty()){
                    isValid = false
                    deliveryServicesEdtHelper.showError(getString(R.string.edt_error_field_empty))
                }else deliveryServicesEdtHelper.hideError()

                // Area and settlement must match entries in their caches, so text left over from a
                // different area, or an empty cache, fails the check.
                if (requireView()?.findViewById<TextView>(R.id.areaTxt)?.text.isNullOrEmpty()
                        || !areas.any{ it.name == requireView().findViewById<TextView>(R.id.areaTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.areaTxt),requireView()?.findViewById<TextView>(R.id.areaErrorTxt))
                }

                if (requireView()?.findViewById<TextView>(R.id.settlementTxt)?.text.isNullOrEmpty()
                        || !settlements.any{ it.name == requireView().findViewById<TextView>(R.id.settlementTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.settlementTxt),requireView()?.findViewById<TextView>(R.id.settlementErrorTxt))
                }

            }
            // The Ukraine branch checks the same four pickers as the default branch below.
            CountryIds.UKRAINE.value->{
                if (requireView()?.findViewById<TextView>(R.id.deliveryServicesTxt)?.text.isNullOrEmpty()
                        || !services.any{ it.name == requireView().findViewById<TextView>(R.id.deliveryServicesTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.deliveryServicesTxt),requireView()?.findViewById<TextView>(R.id.deliveryServicesErrorTxt))
                }

                if (requireView()?.findViewById<TextView>(R.id.deliveryDivisionTxt)?.text.isNullOrEmpty()
                        || !divisions.any{ it.name == requireView().findViewById<TextView>(R.id.deliveryDivisionTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.deliveryDivisionTxt),requireView()?.findViewById<TextView>(R.id.deliveryDivisionErrorTxt))
                }

                if (requireView()?.findViewById<TextView>(R.id.areaTxt)?.text.isNullOrEmpty()
                        || !areas.any{ it.name == requireView().findViewById<TextView>(R.id.areaTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.areaTxt),requireView()?.findViewById<TextView>(R.id.areaErrorTxt))
                }

                if (requireView()?.findViewById<TextView>(R.id.settlementTxt)?.text.isNullOrEmpty()
                        || !settlements.any{ it.name == requireView().findViewById<TextView>(R.id.settlementTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.settlementTxt),requireView()?.findViewById<TextView>(R.id.settlementErrorTxt))
                }
            }
            // Kazakhstan validates only non-emptiness of the typed address, region and city.
            // Nothing is compared against a cache because none is loaded for these fields.
            CountryIds.KAZAKHSTAN.value->{

                if (deliveryServicesEdtHelper.edtText.isNullOrEmpty()){
                    isValid = false
                    deliveryServicesEdtHelper.showError(getString(R.string.edt_error_field_empty))
                }else deliveryServicesEdtHelper.hideError()

                if (areaEdtHelper.edtText.isNullOrEmpty()){
                    isValid = false
                    areaEdtHelper.showError(getString(R.string.edt_error_field_empty))
                }else areaEdtHelper.hideError()

                if (settlementEdtHelper.edtText.isNullOrEmpty()){
                    isValid = false
                    settlementEdtHelper.showError(getString(R.string.edt_error_field_empty))
                }else settlementEdtHelper.hideError()
            }
            else -> {
                // Default countries require each picker's text to be present in its cache. For
                // example, a branch text kept after the divisions cache was cleared fails.
                if (requireView()?.findViewById<TextView>(R.id.deliveryServicesTxt)?.text.isNullOrEmpty()
                        || !services.any{ it.name == requireView().findViewById<TextView>(R.id.deliveryServicesTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.deliveryServicesTxt),requireView()?.findViewById<TextView>(R.id.deliveryServicesErrorTxt))
                }

                if (requireView()?.findViewById<TextView>(R.id.deliveryDivisionTxt)?.text.isNullOrEmpty()
                        || !divisions.any{ it.name == requireView().findViewById<TextView>(R.id.deliveryDivisionTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.deliveryDivisionTxt),requireView()?.findViewById<TextView>(R.id.deliveryDivisionErrorTxt))
                }

                if (requireView()?.findViewById<TextView>(R.id.areaTxt)?.text.isNullOrEmpty()
                        || !areas.any{ it.name == requireView().findViewById<TextView>(R.id.areaTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.areaTxt),requireView()?.findViewById<TextView>(R.id.areaErrorTxt))
                }

                if (requireView()?.findViewById<TextView>(R.id.settlementTxt)?.text.isNullOrEmpty()
                        || !settlements.any{ it.name == requireView().findViewById<TextView>(R.id.settlementTxt)?.text}){
                    isValid = false
                    handleTxtErrorStates(true, requireView()?.findViewById<TextView>(R.id.settlementTxt),requireView()?.findViewById<TextView>(R.id.settlementErrorTxt))
                }
            }
        }

        // The result is false if any single check above failed.
        return isValid
    }

    /**
     * With isShowError true, the method styles only the given picker and its error label. With
     * false, it ignores its arguments and resets every picker whose error label is visible.
     */
    internal fun handleTxtErrorStates(
            isShowError : Boolean,
            mainTextView : TextView? = null,
            errorTextView : TextView? = null){

        // The activity is cast to Context, which requires the fragment to be attached; a null
        // activity makes the cast throw.
        val mainDrawable = ContextCompat.getDrawable(activity as Context, R.drawable.border_gray_light_nav)
        val mainDrawableError = ContextCompat.getDrawable(activity as Context, R.drawable.border_red)

        val mainTxtColor = ContextCompat.getColor(activity as Context, R.color.text_color_gray_dark)
        val mainTxtColorError = ContextCompat.getColor(activity as Context, R.color.red)

        val arrowImage = ContextCompat.getDrawable(activity as Context, R.drawable.ic_arrow_select_lang)
        val arrowImageError = ContextCompat.getDrawable(activity as Context, R.drawable.ic_arrow_select_lang_red)

        if (isShowError){

            // Hidden pickers are skipped, so a field the current country does not show never gets
            // error styling even though the validator still counts it as a failure.
            if (mainTextView != null && mainTextView.visibility == View.VISIBLE){

                errorTextView?.visibility = View.VISIBLE
                mainTextView.setTextColor(mainTxtColorError)
                mainTextView.background = mainDrawableError
                // The arrow drawable sits at the end (right) position, and it is swapped for the
                // red variant together with the red text colour and red border.
                mainTextView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        arrowImageError,
                        null
                )
            }

        }else {
            // Reset happens field by field and is keyed on the visibility of each error label, so
            // a field with no visible error keeps its current styling.
            if (countryErrorTxt.visibility == View.VISIBLE){
                countryTxt.setTextColor(mainTxtColor)
                countryTxt.background = mainDrawable

                countryTxt.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        arrowImage,
                        null
                )
                countryErrorTxt.visibility = View.GONE
            }

            if (areaErrorTxt.visibility == View.VISIBLE){
                areaTxt.setTextColor(mainTxtColor)
                areaTxt.background = mainDrawable

                areaTxt.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        arrowImage,
                        null
                )
                areaErrorTxt.visibility = View.GONE
            }

            if (settlementErrorTxt.visibility == View.VISIBLE){
                settlementTxt.setTextColor(mainTxtColor)
                settlementTxt.background = mainDrawable

                settlementTxt.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        arrowImage,
                        null
                )
                settlementErrorTxt.visibility = View.GONE
            }

            if (deliveryServicesErrorTxt.visibility == View.VISIBLE){
                deliveryServicesTxt.setTextColor(mainTxtColor)
                deliveryServicesTxt.background = mainDrawable

                deliveryServicesTxt.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        arrowImage,
                        null
                )
                deliveryServicesErrorTxt.visibility = View.GONE
            }

            if (deliveryDivisionErrorTxt.visibility == View.VISIBLE){
                deliveryDivisionTxt.setTextColor(mainTxtColor)
                deliveryDivisionTxt.background = mainDrawable

                deliveryDivisionTxt.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        arrowImage,
                        null
                )
                deliveryDivisionErrorTxt.visibility = View.GONE
            }
        }
    }

    /**
     * The onSelect callback receives the dialog, the chosen index in the filtered list, and the
     * label text.
     */
    internal fun showPickDialog(
            title: String,
            items: List<String?>,
            selectedIndex: Int,
            onSelect: (MaterialDialog, Int, CharSequence) -> Unit
    ) {
        // Without a context no dialog is shown and onSelect never runs, so the calling picker's
        // text stays unchanged.
        if (context == null) return
        // Null labels are removed here, so indices in the shown list can differ from indices in
        // the source cache when any item was null.
        val list : MutableList<String> = mutableListOf()
        for (item in items){
            if (item != null){
                list.add(item)
            }
        }

        context?.let {
            // Because waitForPositiveButton is true, tapping a row only marks it. onSelect fires
            // once the select button is pressed, and dismissing the dialog leaves the value
            // unchanged.
            MaterialDialog(it).show {
                title(text = title)
                listItemsSingleChoice(
                        items = list,
                        initialSelection = selectedIndex,
                        waitForPositiveButton = true,
                        selection = onSelect
                )
                positiveButton(res = R.string.select_action)
            }
        }
    }

    /**
     * The checkout button and its progress bar swap visibility, so the button cannot be tapped
     * again while a checkout is loading.
     */
    private fun changeLoadingState(isLoading : Boolean){
        requireView().findViewById<TextView>(R.id.checkoutTxt).visibility = if (isLoading) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Connection layout handling is forwarded to the activity only when it implements the network
     * listener; otherwise the call does nothing.
     */
    override fun handleConnectionLayouts() {
        if (activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener){
            (activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener).handleConnectionLayouts()
        }
    }

    /**
     * Presenter errors are shown as a long toast. A null message is passed on as is.
     */
    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    override fun onConnectionError() {
        showLongToast(getString(R.string.connection_lost))
    }

    /**
     * Name, surname, father name and phone are copied from the profile. The country text is set
     * even if it matches no loaded country.
     */
    override fun showProfileInfo(userResponseEntity: ProfileResponseEntity?) {
        requireView().findViewById<AppCompatEditText>(R.id.surname_edt).setText(userResponseEntity?.userInfo?.lastName)
        requireView().findViewById<AppCompatEditText>(R.id.first_name_edt).setText(userResponseEntity?.userInfo?.name)
        requireView().findViewById<AppCompatEditText>(R.id.father_name_edt).setText(userResponseEntity?.userInfo?.fatherName)
        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(userResponseEntity?.userInfo?.personalMobile)

        requireView().findViewById<TextView>(R.id.countryTxt).text = (userResponseEntity?.userInfo?.personalCountry)
        // The country is resolved here only if the country list has already arrived. Otherwise
        // showCounties resolves it later from the text set just above.
        if (countries.any { it.name == userResponseEntity?.userInfo?.personalCountry }){
            requireView().findViewById<TextView>(R.id.countryTxt)?.visibility = View.VISIBLE
            country = countries.firstOrNull { it.name == userResponseEntity?.userInfo?.personalCountry }
            // Kazakhstan takes region and city as typed text, so no regions are requested and the
            // typed layout is switched on. Every other country loads its regions.
            if ( country?.id != CountryIds.KAZAKHSTAN.value){
                checkoutPresenter.getRegionsInCountry(
                        countryId = country?.id
                )
            }else{
                initViewsForCountry()
            }

            // The phone prefix is requested for the resolved country in both branches.
            countryCodePresenter.getCountryCode(country?.id)

        }

        // These run again because the profile has just filled these fields, so the hint helpers
        // pick up the new text.
        surnameEdtHelper.handleCurrentState()
        nameEdtHelper.handleCurrentState()
        fatherNameEdtHelper.handleCurrentState()
        phoneEdtHelper.handleCurrentState()


    }

    override fun showPostAddressLoading() {
        requireView().findViewById<ProgressBar>(R.id.nextLoadingProgress)?.visibility = View.VISIBLE
        // The scroll is posted so it runs after layout has measured the now-visible progress bar,
        // which keeps the bar in view at the bottom.
        requireView().findViewById<NestedScrollView>(R.id.fieldsScrollView)?.post(Runnable {
            requireView().findViewById<NestedScrollView>(R.id.fieldsScrollView)?.fullScroll(View.FOCUS_DOWN)
        })
    }

    /**
     * Hiding the bar also scrolls to the bottom, so the fields just made visible by a callback are
     * brought into view.
     */
    override fun hidePostAddressLoading() {
        requireView().findViewById<ProgressBar>(R.id.nextLoadingProgress)?.visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.fieldsScrollView)?.post(Runnable {
            requireView().findViewById<NestedScrollView>(R.id.fieldsScrollView)?.fullScroll(View.FOCUS_DOWN)
        })
    }

    /**
     * The checkout presenter toggles the submit button through these two callbacks.
     */
    override fun showCheckoutLoading() {
        changeLoadingState(true)
    }

    override fun hideCheckoutLoading() {
        changeLoadingState(false)
    }

    override fun showCountryCode(countryCode: CountryCodeEntity?) {
        // The code is placed in front of whatever the phone field already holds. For example, code
        // "375" and text "291234567" give "375291234567".
        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(countryCode?.code.orEmpty() + requireView().findViewById<AppCompatEditText>(R.id.phone_edt).text)
        // From now on every text change is checked on the main thread, so the field always begins
        // with the country code.
        RxTextView.textChanges(requireView().findViewById<AppCompatEditText>(R.id.phone_edt)).observeOn(AndroidSchedulers.mainThread()).subscribe { phoneNumber ->
            //If already null then return
            if (requireView().findViewById<AppCompatEditText>(R.id.phone_edt) == null)
                // The view lookup must still succeed before the text is rewritten.
                return@subscribe

            // keeps the country code as the prefix of the phone number
            // Setting text inside the listener fires textChanges again, but the new text starts
            // with the code, so this check stops the loop after one rewrite.
            if (!phoneNumber.startsWith(countryCode?.code.orEmpty())) {
                // When the text is longer than the code, its first N characters are replaced by
                // the code, where N is the code length. For example, with code "380",
                // "381501234567" becomes "380501234567".
                if (phoneNumber.length > countryCode?.code.orEmpty().length) {
                    requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(
                        phoneNumber.replace("""^.{${countryCode?.code.orEmpty().length}}""".toRegex(), countryCode?.code.orEmpty())
                    )
                } else {
                    // Text no longer than the code is reset to the bare code, so deleting into the
                    // prefix, for example "38" with code "380", puts "380" back.
                    requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(countryCode?.code)
                }
                // The cursor is moved to the end after the rewrite so typing continues after the
                // restored prefix.
                val position: Int? = requireView().findViewById<AppCompatEditText>(R.id.phone_edt).text?.length
                if (position != null) {
                    requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setSelection(position)
                }
            }
        }
    }

    /**
     * The countries cache is replaced, and a null list leaves it empty. The country picker becomes
     * visible.
     */
    override fun showCounties(countries: ArrayList<LocationEntity>?) {
        this.countries.clear()
        if (countries != null) {
            this.countries.addAll(countries)
        }

        countryTxt?.visibility = View.VISIBLE
        // The picker gets the plain gray border here, so an error border it held before is dropped
        // without its error label being hidden.
        countryTxt?.background = ContextCompat.getDrawable(activity as Context, R.drawable.border_gray_light)

        // If the profile reply came first and already set the country text, the country is
        // resolved here and its phone code and regions are requested. Otherwise showProfileInfo
        // does this when its reply arrives.
        if (this.countries.any { it.name == requireView().countryTxt.text}){
            country = this.countries.firstOrNull { it.name == requireView().countryTxt.text}
            countryCodePresenter.getCountryCode(country?.id)
            if (country?.id != CountryIds.KAZAKHSTAN.value) checkoutPresenter.getRegionsInCountry(
                    countryId = country?.id
            ) else initViewsForCountry()
        }

        // The shared bottom progress bar is hidden once the countries are in.
        nextLoadingProgress?.visibility = View.GONE
    }

    /**
     * The areas cache is replaced, and a null list leaves it empty. The area picker is made
     * visible.
     */
    override fun showRegions(regions: ArrayList<LocationEntity>?) {
        areas.clear()
        if (regions != null) {
            areas.addAll(regions)
        }
        requireView().findViewById<TextView>(R.id.areaTxt)?.visibility = View.VISIBLE
    }

    /**
     * The settlements cache is refilled, and the settlement picker is shown again after the area
     * picker hid it while the cities reloaded.
     */
    override fun showCities(cities: ArrayList<LocationEntity>?) {
        settlements.clear()
        if (cities != null) {
            settlements.addAll(cities)
        }
        requireView().findViewById<TextView>(R.id.settlementTxt)?.visibility = View.VISIBLE
    }

    /**
     * The services cache is replaced and the delivery-service picker is shown, so validation and
     * submit can match its text from now on.
     */
    override fun showDeliveryServices(services: ArrayList<LocationEntity>?) {
        this.services.clear()
        if (services != null) {
            this.services.addAll(services)
        }

        requireView().findViewById<TextView>(R.id.deliveryServicesTxt)?.visibility = View.VISIBLE
    }

    /**
     * The divisions cache is refilled and the branch picker is shown again after the service
     * picker hid it.
     */
    override fun showDeliveryDivisions(divisions: ArrayList<LocationEntity>?) {
        this.divisions.clear()
        if (divisions != null) {
            this.divisions.addAll(divisions)
        }
        requireView().findViewById<TextView>(R.id.deliveryDivisionTxt)?.visibility = View.VISIBLE
    }

    /**
     * The balance and products are passed on only when the host is MainActivity. Otherwise success
     * has no visible effect here.
     */
    override fun onCheckoutSuccess(balance : String?, products: ArrayList<ProductEntity>?) {
        if (activity is MainActivity){
            (activity as MainActivity).goToCheckoutSuccess( balance,products)
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }

    /**
     * All four presenters are destroyed with the view. The show callbacks read views through
     * requireView, which throws once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        profilePresenter.destroy()
        locationsPresenter.destroy()
        checkoutPresenter.destroy()
        countryCodePresenter.destroy()
    }
}
