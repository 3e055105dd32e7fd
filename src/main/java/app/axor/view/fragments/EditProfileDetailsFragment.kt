/*
 * Shows one section of the user's profile as an editable form, checks the input, and sends only
 * that section's values to the edit presenter. The section is chosen by the FieldsTypes value
 * passed to newInstance. The same value decides which rows are shown, how isDataValid checks them,
 * and which positional arguments the save click passes to editProfile. Country and city lists come
 * back from LocationsPresenter through showCounties and showCities, and they feed the dropdown
 * adapters. Typed names are turned into ids by case-insensitive lookup in those lists. The country
 * code then fixes the phone prefix, and on a successful save the fragment broadcasts
 * PROFILE_EDITED_ACTION and pops itself.
 */
package app.axor.view.fragments

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.CountryIds
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.model.entities.new_api_entities.CountryCodeEntity
import app.axor.model.entities.new_api_entities.LocationEntity
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.presenter.CheckProfileDataPresenter
import app.axor.presenter.CountryCodePresenter
import app.axor.presenter.EditProfilePresenter
import app.axor.presenter.LocationsPresenter
import app.axor.utils.AxorUtils
import app.axor.utils.hideKeyBoard
import app.axor.utils.view.EditTextHintHelper
import app.axor.view.activities.BaseActivity
import app.axor.view.activities.MainActivity
import app.axor.view.mvpviews.CountryCodeView
import app.axor.view.mvpviews.EditProfileView
import app.axor.view.mvpviews.LocationView

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

/**
 * Acts as the view for three presenters at once: profile editing, location lists and country
 * codes. Each presenter is bound to this fragment in onViewCreated and calls back into the
 * matching override below.
 */
class EditProfileDetailsFragment: BaseFragment(), EditProfileView, LocationView, CountryCodeView{

    /**
     * Counts the main SPK field together with the extra rows in spk_container. The limit checks
     * use childCount + 1 against this value, so at most 4 extra rows can exist.
     */
    private val MAX_SPK_COUNT = 5

    /**
     * Profile loaded from the arguments. It prefills the fields, and after a save request is
     * issued the chosen values are also written back into it. When it is null, every prefill
     * receives null text.
     */
    private var userInfo: UserInfoEntity? = null
    /**
     * Selects the profile section being edited. configureFieldsForType, isDataValid and the save
     * handler each branch on it, so a new value needs a case in all three.
     */
    enum class FieldsTypes{
        NAME,
        EMAIL,
        PHONE,
        PASSWORD,
        FABRIC_DATA,
        SPK,
        REG_DATA
    }

    /**
     * Stays NAME when the arguments carry no type.
     */
    private var type: FieldsTypes = FieldsTypes.NAME
    /**
     * Holds the SPK names. The first entry belongs to the main SPK field and each later entry to
     * one extra row. It is refilled from the UI by fillSpkList before saving.
     */
    private val spkList = arrayListOf<String>()
    /**
     * Filled only by showCounties. Every country name-to-id lookup scans this list, so lookups
     * return null until the countries have arrived.
     */
    private val countries = arrayListOf<LocationEntity>()
    /**
     * Cleared whenever the country changes or the city field is touched, and refilled by
     * showCities. getCityId therefore only matches after the current country's cities have loaded.
     */
    private val cities = arrayListOf<LocationEntity>()

    /**
     * Each helper wraps the hint background, hint label, input and error text of one field. It
     * must be built in onViewCreated before any validation or show/hide toggle uses it.
     */
    private lateinit var nameEdtHelper: EditTextHintHelper
    private lateinit var surnameEdtHelper: EditTextHintHelper
    private lateinit var fatherNameEdtHelper: EditTextHintHelper
    private lateinit var passwordEdtHelper: EditTextHintHelper
    private lateinit var oldPasswordEdtHelper: EditTextHintHelper
    private lateinit var reenterPasswordEdtHelper: EditTextHintHelper
    private lateinit var emailEdtHelper: EditTextHintHelper
    private lateinit var phoneEdtHelper: EditTextHintHelper

    private lateinit var countryEdtHelper: EditTextHintHelper
    private lateinit var cityEdtHelper: EditTextHintHelper
    private lateinit var addressEdtHelper: EditTextHintHelper
    private lateinit var companyNameEdtHelper: EditTextHintHelper
    private lateinit var spkNameEdtHelper: EditTextHintHelper

    @Inject
    lateinit var editProfilePresenter: EditProfilePresenter

    @Inject
    lateinit var locationsPresenter: LocationsPresenter

    @Inject
    lateinit var checkProfileDataPresenter: CheckProfileDataPresenter

    @Inject
    lateinit var countryCodePresenter: CountryCodePresenter

    companion object {
        private val TYPE_KEY = "type_key"
        private val USER_INFO_KEY = "user_info_key"

        val PROFILE_EDITED_ACTION = "ua.axor.view.fragments.POINTS_ADDED_ACTION"

        /**
         * Stores both values as Serializable arguments so that onCreate can restore them. A null
         * userInfo is allowed and leaves the form empty.
         */
        fun newInstance(userInfo: UserInfoEntity?, type: FieldsTypes): EditProfileDetailsFragment {
            val fragment = EditProfileDetailsFragment()
            val args = Bundle()
            args.putSerializable(USER_INFO_KEY, userInfo)
            args.putSerializable(TYPE_KEY, type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! calls are safe only because this block runs when arguments is non-null, and each
        // value is read only if its key is present.
        arguments?.let {
            if(it.containsKey(TYPE_KEY)){
                type = arguments!!.getSerializable(TYPE_KEY) as EditProfileDetailsFragment.FieldsTypes
            }
            if(it.containsKey(USER_INFO_KEY)) {
                userInfo = arguments!!.getSerializable(USER_INFO_KEY) as UserInfoEntity?
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_edit_profile_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Presenters get their view here, before getCountries and checkProfileData are called at
        // the end of this method, so their callbacks have a target.
        editProfilePresenter.setView(this)
        locationsPresenter.setView(this)
        countryCodePresenter.setView(this)

        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener {
            activity?.onBackPressed()
        }

        // All helpers are created before the prefill and the handleCurrentState calls below,
        // because those calls depend on them.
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

        emailEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_email_bg),
            requireView().findViewById(R.id.hint_email_txt),
            requireView().findViewById(R.id.email_edt),
            requireView().findViewById(R.id.email_error_txt))

        phoneEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_phone_bg),
            requireView().findViewById(R.id.hint_phone_txt),
            requireView().findViewById(R.id.phone_edt),
            requireView().findViewById(R.id.phone_error_txt))

        oldPasswordEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_old_password_bg),
            requireView().findViewById(R.id.hint_old_password_txt),
            requireView().findViewById(R.id.old_password_edt),
            requireView().findViewById(R.id.old_password_error_txt))

        passwordEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_password_bg),
            requireView().findViewById(R.id.hint_password_txt),
            requireView().findViewById(R.id.password_edt),
            requireView().findViewById(R.id.password_error_txt))

        reenterPasswordEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_reenter_password_bg),
            requireView().findViewById(R.id.hint_reenter_password_txt),
            requireView().findViewById(R.id.reenter_password_edt),
            requireView().findViewById(R.id.reenter_password_error_txt))

        countryEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_country_bg),
            requireView().findViewById(R.id.hint_country_txt),
            requireView().findViewById(R.id.country_edt),
            requireView().findViewById(R.id.country_error_txt))

        cityEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_city_bg),
            requireView().findViewById(R.id.hint_city_txt),
            requireView().findViewById(R.id.city_edt),
            requireView().findViewById(R.id.city_error_txt))

        addressEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_address_bg),
            requireView().findViewById(R.id.hint_address_txt),
            requireView().findViewById(R.id.address_edt),
            requireView().findViewById(R.id.address_error_txt))

        companyNameEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_company_name_bg),
            requireView().findViewById(R.id.hint_company_name_txt),
            requireView().findViewById(R.id.company_name_edt),
            requireView().findViewById(R.id.company_name_error_txt))

        spkNameEdtHelper = EditTextHintHelper(requireView().findViewById(R.id.hint_spk_name_bg),
            requireView().findViewById(R.id.hint_spk_name_txt),
            requireView().findViewById(R.id.spk_name_edt),
            requireView().findViewById(R.id.spk_name_error_txt))

        // Every field is prefilled whatever the type. Only the rows made visible by
        // configureFieldsForType are seen.
        requireView().findViewById<AppCompatEditText>(R.id.surname_edt).setText(userInfo?.lastName)
        requireView().findViewById<AppCompatEditText>(R.id.first_name_edt).setText(userInfo?.name)
        requireView().findViewById<AppCompatEditText>(R.id.father_name_edt).setText(userInfo?.fatherName)
        requireView().findViewById<AppCompatEditText>(R.id.email_edt).setText(userInfo?.email)

        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setText(userInfo?.personalCountry)
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.city_edt).setText(userInfo?.personalCity)
        requireView().findViewById<AppCompatEditText>(R.id.address_edt).setText(userInfo?.personalStreet)
        requireView().findViewById<AppCompatEditText>(R.id.company_name_edt).setText(userInfo?.workCompany)

        // SPK prefill runs only for the SPK section. The first saved name goes into the main
        // field, and the rest are copied so that handleSpkContainer can build extra rows. With
        // three saved names, for example, the main field gets the first and two rows are added.
        if((type == FieldsTypes.SPK) &&
            (userInfo?.spkList != null) &&
            (userInfo!!.spkList!!.isNotEmpty())){

            requireView().findViewById<AppCompatEditText>(R.id.spk_name_edt).setText(userInfo!!.spkList!![0])

            spkList.clear()
            spkList.addAll(userInfo!!.spkList!!)

            if(spkList.size > 1){
                handleSpkContainer()
            }
        }

        // Called after the prefill so each helper can set its hint state from the text that is now
        // in the field.
        surnameEdtHelper.handleCurrentState()
        nameEdtHelper.handleCurrentState()
        fatherNameEdtHelper.handleCurrentState()
        emailEdtHelper.handleCurrentState()
        phoneEdtHelper.handleCurrentState()
        oldPasswordEdtHelper.handleCurrentState()
        passwordEdtHelper.handleCurrentState()
        reenterPasswordEdtHelper.handleCurrentState()
        countryEdtHelper.handleCurrentState()
        cityEdtHelper.handleCurrentState()
        addressEdtHelper.handleCurrentState()
        companyNameEdtHelper.handleCurrentState()
        spkNameEdtHelper.handleCurrentState()

        // Attaches an adapter at once, usually empty because countries has not been loaded yet.
        // showCounties replaces it later.
        handleCountryAdapter()

        // Forces the three password inputs to masked text input so the show/hide toggles start
        // from the hidden state.
        requireView().findViewById<AppCompatEditText>(R.id.old_password_edt).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<AppCompatEditText>(R.id.password_edt).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        requireView().findViewById<AppCompatEditText>(R.id.reenter_password_edt).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        requireView().findViewById<ImageView>(R.id.show_old_pass_img).setOnClickListener{
            oldPasswordEdtHelper.handleShowHidePass()
        }

        requireView().findViewById<ImageView>(R.id.show_pass_img).setOnClickListener{
            passwordEdtHelper.handleShowHidePass()
        }

        requireView().findViewById<AppCompatEditText>(R.id.reenter_password_edt).setOnClickListener{
            reenterPasswordEdtHelper.handleShowHidePass()
        }


        // Whenever the country dropdown closes, the city text and city list are cleared, so a city
        // picked under another country cannot remain.
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setOnDismissListener {
            requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.city_edt).text.clear()
            cities.clear()
            handleCityAdapter()
        }

        // Picking a country from the list resets the city in the same way as dismissing the
        // dropdown.
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setOnItemClickListener { parent, view, position, id ->
            requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.city_edt).text.clear()
            cities.clear()
            handleCityAdapter()
        }

        // Each touch on the city field clears the old suggestions and asks for the cities of the
        // typed country, but only when the text matches a loaded country. Returning false lets the
        // default touch handling, such as focusing, go ahead.
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.city_edt).setOnTouchListener { v, event ->
            cities.clear()
            handleCityAdapter()
            if(isCountryValid() && getCountryId() != null) {
                locationsPresenter.getCitiesInCountry(getCountryId())
            }
            false
        }

        // Adds an empty extra SPK row. addSpkView refuses once the limit is reached.
        requireView().findViewById<TextView>(R.id.add_spk_txt).setOnClickListener{
            addSpkView()
        }

        requireView().findViewById<TextView>(R.id.saveTxt).setOnClickListener{

            // isDataValid shows the field errors itself, so the click just stops here when it
            // fails.
            if(!isDataValid()){
                return@setOnClickListener
            }

            when(type) {
                // editProfile takes positional arguments, and each branch fills only the positions
                // for its own section, leaving the rest null. After the call, the local userInfo
                // copy gets the new values without waiting for the server result.
                FieldsTypes.NAME -> {
                    editProfilePresenter.editProfile(surnameEdtHelper.edtText.toString(),
                        nameEdtHelper.edtText.toString(),
                        fatherNameEdtHelper.edtText.toString())

                    userInfo?.lastName = surnameEdtHelper.edtText.toString()
                    userInfo?.name = nameEdtHelper.edtText.toString()
                    userInfo?.fatherName = fatherNameEdtHelper.edtText.toString()
                }
                FieldsTypes.EMAIL -> {
                    // Only the fourth position carries a value, plus the trailing true flag.
                    editProfilePresenter.editProfile(null,
                        null,
                        null,
                        emailEdtHelper.edtText.toString(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        true)

                    userInfo?.email = emailEdtHelper.edtText.toString()
                }
                FieldsTypes.PHONE -> {
                    // The phone text goes in the fifth position. It includes the country-code
                    // prefix kept by showCountryCode.
                    editProfilePresenter.editProfile(null,
                        null,
                        null,
                        null,
                        phoneEdtHelper.edtText.toString(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        true)

                    userInfo?.personalMobile = phoneEdtHelper.edtText.toString()
                }
                FieldsTypes.PASSWORD -> {
                    // Old and new passwords take the sixth and seventh positions. Nothing is
                    // written back to userInfo for this section.
                    editProfilePresenter.editProfile(null,
                        null,
                        null,
                        null,
                        null,
                        oldPasswordEdtHelper.edtText.toString(),
                        passwordEdtHelper.edtText.toString())
                }
                FieldsTypes.FABRIC_DATA -> {
                    // The city id is looked up before branching. For Kazakhstan the city is sent
                    // as the typed text, and for other countries it is sent as the id matched in
                    // cities.
                    val personalCityId = getCityId()
                    if(getCountryId() == CountryIds.KAZAKHSTAN.value){
                       editProfilePresenter.editProfile(null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            getCountryId(),
                            cityEdtHelper.edtText.toString(),
                            addressEdtHelper.edtText.toString(),
                            companyNameEdtHelper.edtText.toString())

                        userInfo?.personalCountry = countryEdtHelper.edtText.toString()
                        userInfo?.personalCity = cityEdtHelper.edtText.toString()
                        userInfo?.personalStreet = addressEdtHelper.edtText.toString()
                        userInfo?.workCompany = companyNameEdtHelper.edtText.toString()

                    }else{
                        // Here personalCityId can be null when the typed city was not found in the
                        // loaded list. In that case the request is still made, but userInfo is
                        // left unchanged.
                        editProfilePresenter.editProfile(null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            getCountryId(),
                            personalCityId,
                            addressEdtHelper.edtText.toString(),
                            companyNameEdtHelper.edtText.toString())

                        if(personalCityId != null) {
                            userInfo?.personalCountry = countryEdtHelper.edtText.toString()
                            userInfo?.personalCity = cityEdtHelper.edtText.toString()
                            userInfo?.personalStreet = addressEdtHelper.edtText.toString()
                            userInfo?.workCompany = companyNameEdtHelper.edtText.toString()
                        }
                    }
                }
                FieldsTypes.SPK -> {
                    // Rebuilds spkList from the main field and the extra rows before sending, so
                    // rows removed or edited since the prefill are reflected.
                    fillSpkList()
                    editProfilePresenter.editProfile(null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        spkList)

                    // userInfo receives the fragment's own spkList instance and not a new list.
                    userInfo?.spkList = spkList
                }
                FieldsTypes.REG_DATA -> {
                    // Follows the FABRIC_DATA rules but sends only country and city. The
                    // Kazakhstan case again sends the city text instead of an id.
                    val personalCityId = getCityId()
                    val personalCountryId = getCountryId()
                    if(personalCountryId == CountryIds.KAZAKHSTAN.value){

                        editProfilePresenter.editProfile(null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            getCountryId(),
                            cityEdtHelper.edtText.toString())

                        userInfo?.personalCountry = countryEdtHelper.edtText.toString()
                        userInfo?.personalCity = cityEdtHelper.edtText.toString()

                    }else{

                        editProfilePresenter.editProfile(null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            personalCountryId,
                            personalCityId)

                        if(personalCityId != null) {

                            userInfo?.personalCountry = countryEdtHelper.edtText.toString()
                            userInfo?.personalCity = cityEdtHelper.edtText.toString()

                        }
                    }

                }
            }
        }

        // The country list is requested once per view. Its arrival in showCounties also triggers
        // the country-code request.
        locationsPresenter.getCountries()

        checkProfileDataPresenter.checkProfileData()


        // Runs last so the title and visible rows match the type after all fields are set up.
        configureFieldsForType()
    }

    /**
     * The main field is always added first, even if blank. Extra rows are added in their on-screen
     * order, and blank ones are skipped. For example, a main field "A" with rows "B", "" and "C"
     * gives [A, B, C].
     */
    private fun fillSpkList(){
        spkList.clear()
        spkList.add(spkNameEdtHelper.edtText.toString())

        if(requireView().findViewById<LinearLayout>(R.id.spk_container) == null){
            return
        }

        for(i in 0 until requireView().findViewById<LinearLayout>(R.id.spk_container).childCount){
            val fieldView = requireView().findViewById<LinearLayout>(R.id.spk_container)?.getChildAt(i)
            val edtTxtView = fieldView?.findViewById<AppCompatEditText>(R.id.spk_item_edt)

            val text = edtTxtView?.text?.toString()

            if(text?.isNotBlank() == true){
                spkList.add(text)
            }
        }
    }

    /**
     * Removes all existing extra rows and then adds one row per saved name after index 0. Adding
     * is posted to the container, so it runs on a later pass of the main thread. Names beyond the
     * row limit are dropped by addSpkView.
     */
    private fun handleSpkContainer(){
        requireView().findViewById<LinearLayout>(R.id.spk_container).removeAllViews()

        requireView().findViewById<LinearLayout>(R.id.spk_container).post{
            for(i in 1 until spkList.size){
                addSpkView(spkList[i])
            }
        }
    }

    /**
     * Does nothing when the fragment is detached. The default empty name is used for the "add"
     * button, and a saved name is used when rebuilding from spkList.
     */
    private fun addSpkView(spkName: String = ""){
        if(context == null) return

        // Example: with 3 extra rows, 3 + 1 = 4 is below 5, so a fourth row is added. With 4 rows,
        // 4 + 1 = 5 and the call returns.
        if(requireView().findViewById<LinearLayout>(R.id.spk_container).childCount + 1 >= MAX_SPK_COUNT) {
            return
        }

        // Inflated without a parent and then added to spk_container. The text and background are
        // set before the row is attached.
        var newSpkView = layoutInflater?.inflate(R.layout.spk_field_item, null, false)

        newSpkView?.findViewById<AppCompatEditText>(R.id.spk_item_edt)?.setText(spkName)
        newSpkView?.findViewById<AppCompatEditText>(R.id.spk_item_edt)?.background = ContextCompat.getDrawable(context!!, R.drawable.border_gray_light)

        requireView().findViewById<LinearLayout>(R.id.spk_container).addView(newSpkView)

        // Each row's remove button deletes only its own row and then re-checks whether the add
        // button should reappear.
        newSpkView?.findViewById<ImageView>(R.id.spk_remove_btn)?.setOnClickListener{
            requireView().findViewById<LinearLayout>(R.id.spk_container).removeView(newSpkView)

            handleAddSpkContainerVisibility()
        }

        // Hides the add button as soon as this row fills the last free slot.
        handleAddSpkContainerVisibility()
    }

    /**
     * Builds the dropdown from the non-empty country names only. When there is no context the
     * adapter is null, so setAdapter clears the suggestions.
     */
    private fun handleCountryAdapter(){
        val countryNames = arrayListOf<String>()
        countries.forEach {
            if(!it.name.isNullOrEmpty()) {
                countryNames.add(it.name!!)
            }
        }

        var countryAdapter: ArrayAdapter<String>? = null
        if(context != null) {
            countryAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_dropdown_item_1line, countryNames.toList())
        }
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setAdapter(countryAdapter)
    }

    /**
     * Same as handleCountryAdapter but for cities. After cities.clear() it installs an empty list,
     * which removes stale suggestions.
     */
    private fun handleCityAdapter(){
        val cityNames = arrayListOf<String>()
        cities.forEach {
            if(!it.name.isNullOrEmpty()){
                cityNames.add(it.name!!)
            }
        }

        var cityAdapter: ArrayAdapter<String>? = null
        if(context != null) {
            cityAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_dropdown_item_1line, cityNames.toList())
        }
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.city_edt).setAdapter(cityAdapter)
    }

    /**
     * Shows the add container while fewer than MAX_SPK_COUNT fields exist, counting the main
     * field, and hides it when the count is reached. The visibility checks only avoid setting a
     * value that is already in place.
     */
    private fun handleAddSpkContainerVisibility(){
        if(requireView().findViewById<LinearLayout>(R.id.spk_container).childCount + 1 < MAX_SPK_COUNT){

            if(requireView().findViewById<FrameLayout>(R.id.add_spk_container).visibility == View.GONE){
                requireView().findViewById<FrameLayout>(R.id.add_spk_container).visibility = View.VISIBLE
            }

        }else{
            if(requireView().findViewById<FrameLayout>(R.id.add_spk_container).visibility == View.VISIBLE){
                requireView().findViewById<FrameLayout>(R.id.add_spk_container).visibility = View.GONE
            }
        }
    }

    /**
     * Only sets the rows for the current type to VISIBLE and never hides any. The title is
     * replaced only when a string was chosen.
     */
    private fun configureFieldsForType(){
        var title = ""
        when(type){

            FieldsTypes.NAME -> {
                title = getString(R.string.edit_profile_title_name)

                requireView().findViewById<RelativeLayout>(R.id.field_lay_surname).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.field_lay_first_name).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.field_lay_father_name).visibility = View.VISIBLE
            }

            FieldsTypes.EMAIL -> {
                title = getString(R.string.edit_profile_title_email)

                requireView().findViewById<RelativeLayout>(R.id.field_lay_email).visibility = View.VISIBLE
            }

            FieldsTypes.PHONE -> {
                title = getString(R.string.edit_profile_title_phone)

                requireView().findViewById<RelativeLayout>(R.id.field_lay_phone).visibility = View.VISIBLE
            }

            FieldsTypes.PASSWORD -> {
                title = getString(R.string.edit_profile_title_password)

                requireView().findViewById<RelativeLayout>(R.id.field_lay_old_password).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.field_lay_password).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.field_lay_reenter_password).visibility = View.VISIBLE
            }

            FieldsTypes.FABRIC_DATA -> {
                title = getString(R.string.edit_profile_title_fabric_data)

                requireView().findViewById<RelativeLayout>(R.id.field_lay_city).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.field_lay_address).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.field_lay_company_name).visibility = View.VISIBLE
            }

            FieldsTypes.SPK -> {
                title = getString(R.string.edit_profile_title_spk)

                requireView().findViewById<RelativeLayout>(R.id.field_lay_spk_name).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.spk_container).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.add_spk_container).visibility = View.VISIBLE
            }

            FieldsTypes.REG_DATA -> {
                title = getString(R.string.edit_profile_title_reg_data)

                requireView().findViewById<RelativeLayout>(R.id.field_lay_city).visibility = View.VISIBLE
            }
        }

        if(title.isNotEmpty()){
            requireView().findViewById<TextView>(R.id.titleTxt).text = title
        }
    }

    /**
     * Most branches check every field before returning, so all empty-field errors appear together.
     * The last check of a branch, however, returns false directly. Any field that passes has its
     * old error hidden.
     */
    private fun isDataValid(): Boolean{
        when(type) {

            FieldsTypes.NAME -> {
                var isValid = true

                if(surnameEdtHelper.edtText.isNullOrEmpty()){
                    surnameEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    isValid = false
                }else{
                    surnameEdtHelper.hideError()
                }

                if(nameEdtHelper.edtText.isNullOrEmpty()){
                    nameEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    isValid = false
                }else{
                    nameEdtHelper.hideError()
                }

                // On failure this exits at once. The earlier results are already shown, and
                // isValid is bypassed.
                if(fatherNameEdtHelper.edtText.isNullOrEmpty()){
                    fatherNameEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    return false
                }else{
                    fatherNameEdtHelper.hideError()
                }
                return isValid
            }

            FieldsTypes.EMAIL -> {
                if(emailEdtHelper.edtText.isNullOrEmpty()){
                    emailEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    return false
                }else if(!AxorUtils.isEmailValid(emailEdtHelper.edtText.toString())){
                    emailEdtHelper.showError(getString(R.string.edt_error_field_email_invalid))
                    return false
                }else{
                    emailEdtHelper.hideError()
                }
                return true
            }

            FieldsTypes.PHONE -> {
                if(phoneEdtHelper.edtText.isNullOrEmpty()){
                    phoneEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    return false
                }else{
                    phoneEdtHelper.hideError()
                }
                return true
            }

            FieldsTypes.PASSWORD -> {
                var isValid = true

                if(oldPasswordEdtHelper.edtText.isNullOrEmpty()){
                    oldPasswordEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    isValid = false
                }else{
                    oldPasswordEdtHelper.hideError()
                }

                if(passwordEdtHelper.edtText.isNullOrEmpty()){
                    passwordEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    isValid = false
                }else{
                    passwordEdtHelper.hideError()
                }

                // The re-entered password must be non-empty and equal to the new password by exact
                // string comparison. Either failure returns false even if the fields above passed.
                if(reenterPasswordEdtHelper.edtText.isNullOrEmpty()){
                    reenterPasswordEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    return false
                }else if(reenterPasswordEdtHelper.edtText.toString() != passwordEdtHelper.edtText.toString()){
                    reenterPasswordEdtHelper.showError(getString(R.string.edt_error_field_reenter_password))
                    return false
                }else{
                    reenterPasswordEdtHelper.hideError()
                }
                return isValid
            }

            FieldsTypes.FABRIC_DATA -> {
                var isValid = true

                // An empty country and a country that is not in the loaded list get different
                // messages. isCountryValid may also rewrite the field to the list's spelling.
                if(countryEdtHelper.edtText.isNullOrEmpty()){
                    countryEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    isValid = false
                } else if(!isCountryValid()){
                    countryEdtHelper.showError(getString(R.string.edt_error_pick_country_prom_list))
                    isValid = false
                } else {
                    countryEdtHelper.hideError()
                }

                if(cityEdtHelper.edtText.isNullOrEmpty()){
                    cityEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    isValid = false
                }else{
                    cityEdtHelper.hideError()
                }

                if(addressEdtHelper.edtText.isNullOrEmpty()){
                    addressEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    isValid = false
                }else{
                    addressEdtHelper.hideError()
                }

                if(companyNameEdtHelper.edtText.isNullOrEmpty()){
                    companyNameEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    return false
                }else{
                    companyNameEdtHelper.hideError()
                }

                return isValid
            }

            FieldsTypes.SPK -> {
                if(spkNameEdtHelper.edtText.isNullOrEmpty()){
                    spkNameEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    return false
                }else{
                    spkNameEdtHelper.hideError()
                }
                return true
            }

            // An empty city returns before the country is compared with the list. The list check
            // therefore runs only when the city has text, and its error replaces any hidden state
            // set just above.
            FieldsTypes.REG_DATA -> {
                var isValid = true

                if(countryEdtHelper.edtText.isNullOrEmpty()){
                    countryEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    isValid = false
                }else{
                    countryEdtHelper.hideError()
                }

                if(cityEdtHelper.edtText.isNullOrEmpty()){
                    cityEdtHelper.showError(getString(R.string.edt_error_field_empty))
                    return false
                }
                else if(!isCountryValid()){
                    countryEdtHelper.showError(getString(R.string.edt_error_pick_country_prom_list))
                    return false
                }
                else {
                    countryEdtHelper.hideError()
                }

                return isValid
            }
        }
        return true
    }

    /**
     * Matches the typed country against the loaded list ignoring case, and on a match rewrites the
     * field to the list's spelling. For example, "ukraine" becomes the stored name. It returns
     * false when countries is empty.
     */
    private fun isCountryValid(): Boolean{
        val countryInput = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).text.toString()
        countries.forEach { location ->
            if(location.name?.toLowerCase() == countryInput.toLowerCase()){
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setText(location.name)
                return true
            }
        }
        return false
    }

    /**
     * Works like isCountryValid but against the current cities list.
     */
    private fun isCityValid(): Boolean{
        val cityInput = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.city_edt).text.toString()
        cities.forEach { location ->
            if(location.name?.toLowerCase() == cityInput.toLowerCase()){
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.city_edt).setText(location.name)
                return true
            }
        }
        return false
    }

    /**
     * Uses the same case-insensitive match as isCountryValid but returns the first matching
     * entry's id. Because it also resets the field text, calling it has a visible side effect. It
     * returns null when there is no match or no countries have loaded.
     */
    private fun getCountryId(): String?{
        val countryInput = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).text.toString()

        countries.forEach { location ->
            if(location.name?.toLowerCase() == countryInput.toLowerCase()){
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.country_edt).setText(location.name)
                return location.id
            }
        }
        return null
    }

    /**
     * Returns the id of the first city whose name matches the typed text, ignoring case. It
     * returns null when cities has not been loaded for this country.
     */
    private fun getCityId(): String?{
        val cityInput = requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.city_edt).text.toString()

        cities.forEach { location ->
            if(location.name?.toLowerCase() == cityInput.toLowerCase()){
                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.city_edt).setText(location.name)
                return location.id
            }
        }
        return null
    }

    /**
     * Swaps the save button for the progress bar while a request runs. With the button GONE it
     * cannot be tapped again until hideLoading.
     */
    private fun changeLoadingState(isLoading: Boolean){
        requireView().findViewById<TextView>(R.id.saveTxt)?.visibility = if(isLoading) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingProgress)?.visibility = if(isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Replaces the country list, rebuilds its adapter, and then requests the code for the country
     * already in the field. That field holds the prefilled personalCountry if the user has not
     * changed it, so the lookup can only match after the list has been filled here.
     */
    override fun showCounties(countries: ArrayList<LocationEntity>?) {
        this.countries.clear()
        if(countries != null) {
            this.countries.addAll(countries)
        }
        handleCountryAdapter()
        countryCodePresenter.getCountryCode(getCountryId())
    }

    /**
     * Replaces the city list with the presenter's result (an empty list when null) and refreshes
     * the dropdown.
     */
    override fun showCities(cities: ArrayList<LocationEntity>?) {
        this.cities.clear()
        if(cities != null) {
            this.cities.addAll(cities)
        }
        handleCityAdapter()
    }

    /**
     * Sets the phone field to the stored number, adding the code in front unless the number
     * already starts with it. For example, code "+380" and stored "501234567" give
     * "+380501234567", and with no stored number the field holds the code alone. It then watches
     * edits to keep that prefix.
     */
    override fun showCountryCode(code: CountryCodeEntity?) {
        val phoneTxtView = requireView().findViewById<AppCompatEditText>(R.id.phone_edt)
        if(phoneTxtView != null){
            phoneTxtView.setText(
                if(userInfo?.personalMobile.toString().startsWith(code?.code.orEmpty())){
                    userInfo?.personalMobile
                }else{
                    code?.code.orEmpty() + userInfo?.personalMobile.orEmpty()
                }
            )

            // Keeps the country code as a fixed prefix of the phone number
            RxTextView.textChanges(phoneTxtView).observeOn(AndroidSchedulers.mainThread()).subscribe{
                // The view may already be gone when a late text event arrives, so the handler
                // stops in that case.
                if (requireView().findViewById<AppCompatEditText>(R.id.phone_edt) == null) return@subscribe
                // Text that lost the prefix gets its first code-length characters overwritten by
                // the code. For example, with code "+7", "87011" becomes "+7011". Shorter text is
                // reset to the bare code. The new text starts with the code, so the event it
                // triggers passes this check and does not loop.
                if(!it.startsWith(code?.code.orEmpty())){
                    if(it.length > code?.code.orEmpty().length){
                        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(
                            it.replace(Regex("^.{${code?.code.orEmpty().length}}"), code?.code.orEmpty())
                        )
                    } else {
                        requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setText(code?.code)
                    }
                    // Moves the caret to the end after the programmatic setText so typing
                    // continues after the prefix.
                    requireView().findViewById<AppCompatEditText>(R.id.phone_edt)?.let {
                        val textLength = it.text?.length
                        if (textLength != null) {
                            requireView().findViewById<AppCompatEditText>(R.id.phone_edt).setSelection(textLength)
                        }
                    }
                }
            }
        }
    }

    override fun onConnectionError() {
        // Calls the EditProfileView default explicitly, since that interface's implementation is
        // the one required here.
        super<EditProfileView>.onConnectionError()
    }

    //----------------------
    //Listeners
    //----------------------
    override fun handleConnectionLayouts() {
        // Passes the call on only when the hosting activity implements the network listener.
        // Otherwise it does nothing.
        if(activity !is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener) return
        (activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener).handleConnectionLayouts()
    }


    //----------------------
    //EditProfileView Listeners
    //----------------------
    override fun showLoading() {
        changeLoadingState(true)
    }

    override fun hideLoading() {
        changeLoadingState(false)
    }

    override fun showErrorMessage(message: String?) {
        // Presenter errors are shown only as a long toast, and the form keeps its input.
        showLongToast(message)
    }

    /**
     * Sends PROFILE_EDITED_ACTION so that other registered receivers can refresh, then leaves the
     * screen. The host is cast to MainActivity, so this fragment must be hosted there.
     */
    override fun onSendedSuccessful() {
        showLongToast(getString(R.string.edit_successful))
        context?.sendBroadcast(Intent(PROFILE_EDITED_ACTION))
        (activity as MainActivity).onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the keyboard that one of the inputs may have left open, then releases the edit
        // and location presenters bound in onViewCreated.
        hideKeyBoard(activity as BaseActivity)
        editProfilePresenter.destroy()
        locationsPresenter.destroy()
    }

    override fun inject() {
        // Fills the @Inject presenters from a screen component built on applicationComponent. This
        // must happen before onViewCreated, which uses them right away.
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build().inject(this)
    }
}
