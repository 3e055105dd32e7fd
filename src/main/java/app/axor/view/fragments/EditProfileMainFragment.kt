/*
 * Shows the profile-editing menu, where each row opens a details screen for one field and passes
 * along the current user info and a field type. The profile comes from the arguments set by
 * newInstance. When none was given, the injected presenter loads it and calls back
 * onProfileInfoLoaded, which stores it and rebuilds the screen. Which sections are visible depends
 * on the profile type kept in shared preferences. The presenter also calls showLoading and
 * hideLoading, which swap the content container for a progress bar.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.ProfileType
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.presenter.CheckProfileDataPresenter
import app.axor.view.activities.MainActivity
import app.axor.view.mvpviews.CheckProfileDataView

import javax.inject.Inject

class EditProfileMainFragment : BaseFragment(), CheckProfileDataView {

    companion object {
        private const val USER_INFO_KEY = "user_info_key"
        /**
         * A null userInfo is still stored under the key, so onCreate finds the key but reads null,
         * and onViewCreated then starts a load.
         */
        fun newInstance(userInfo: UserInfoEntity?): EditProfileMainFragment {
            val fragment = EditProfileMainFragment()
            val args = Bundle()
            args.putSerializable(USER_INFO_KEY, userInfo)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Filled by inject() together with sharedPreferencesManager. Both are read from onViewCreated
     * onward, so injection must be done by then.
     */
    @Inject
    lateinit var checkProfileDataPresenter: CheckProfileDataPresenter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    /**
     * Null until the arguments or the presenter supply it. The click lambdas read this property
     * when tapped, so a tap made before a load finishes passes null.
     */
    private var userInfo: UserInfoEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null && requireArguments().containsKey(USER_INFO_KEY))
            userInfo = requireArguments().getSerializable(USER_INFO_KEY) as UserInfoEntity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_edit_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering the view first gives the presenter a target for the loading and
        // onProfileInfoLoaded callbacks that loadProfileInfo triggers.
        checkProfileDataPresenter.setView(this)

        // No profile passed in arguments, so fetch it
        if (userInfo == null)
            checkProfileDataPresenter.loadProfileInfo()

        // Runs even while a load is pending, so the rows are clickable and the sections filtered
        // right away.
        initUI()
    }

    private fun initUI() {
        requireView().findViewById<ImageView>(R.id.editProfileBackImg).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<LinearLayout>(R.id.fullNameEditContainer).setOnClickListener {
            // The tap does nothing unless the host is MainActivity, because only that type offers
            // goToEditProfileDetails. The same check guards every row below.
            if (activity != null && activity is MainActivity)
                (activity as MainActivity).goToEditProfileDetails(
                    userInfo,
                    EditProfileDetailsFragment.FieldsTypes.NAME
                )
        }

        requireView().findViewById<LinearLayout>(R.id.emailEditContainer).setOnClickListener {
            if (activity != null && activity is MainActivity)
                (activity as MainActivity).goToEditProfileDetails(
                    userInfo,
                    EditProfileDetailsFragment.FieldsTypes.EMAIL
                )
        }

        requireView().findViewById<LinearLayout>(R.id.phoneEditContainer).setOnClickListener {
            if (activity != null && activity is MainActivity)
                (activity as MainActivity).goToEditProfileDetails(
                    userInfo,
                    EditProfileDetailsFragment.FieldsTypes.PHONE
                )
        }

        requireView().findViewById<LinearLayout>(R.id.passwordEditContainer).setOnClickListener {
            if (activity != null && activity is MainActivity)
                (activity as MainActivity).goToEditProfileDetails(
                    userInfo,
                    EditProfileDetailsFragment.FieldsTypes.PASSWORD
                )
        }

        requireView().findViewById<LinearLayout>(R.id.fabricDataEditContainer).setOnClickListener {
            if (activity != null && activity is MainActivity)
                (activity as MainActivity).goToEditProfileDetails(
                    userInfo,
                    EditProfileDetailsFragment.FieldsTypes.FABRIC_DATA
                )
        }

        requireView().findViewById<LinearLayout>(R.id.spkEditContainer).setOnClickListener {
            if (activity != null && activity is MainActivity)
                (activity as MainActivity).goToEditProfileDetails(
                    userInfo,
                    EditProfileDetailsFragment.FieldsTypes.SPK
                )
        }

        requireView().findViewById<LinearLayout>(R.id.regDataEditContainer).setOnClickListener {
            if (activity != null && activity is MainActivity)
                (activity as MainActivity).goToEditProfileDetails(
                    userInfo,
                    EditProfileDetailsFragment.FieldsTypes.REG_DATA
                )
        }

        configureFieldsForUserType()
    }

    // Hides the sections that do not apply to the current profile type
    private fun configureFieldsForUserType() {
        // For example, INSTALLER hides the fabric-data and SPK sections but keeps registration
        // data, while DEALER hides only registration data. CLIENT and NONE hide all three. Any
        // other value leaves every section visible, and sections are only ever hidden here, never
        // shown again.
        when (sharedPreferencesManager.getProfileType()) {
            ProfileType.DEALER -> {
                requireView().findViewById<LinearLayout>(R.id.regDataContainer).visibility = View.GONE
            }
            ProfileType.INSTALLER -> {
                requireView().findViewById<LinearLayout>(R.id.fabricDataContainer).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.spkContainer).visibility = View.GONE
            }
            ProfileType.CLIENT, ProfileType.NONE -> {
                requireView().findViewById<LinearLayout>(R.id.regDataContainer).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.fabricDataContainer).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.spkContainer).visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Calling initUI again replaces each row's listener and reapplies the same visibility rules,
     * so running it twice does no harm.
     */
    override fun onProfileInfoLoaded(userInfo: UserInfoEntity?) {
        this.userInfo = userInfo
        initUI()
    }

    /**
     * Hides the whole content container rather than disabling it, so no row can be tapped while
     * loading. Needs a live view because requireView is used.
     */
    override fun showLoading() {
        requireView().findViewById<LinearLayout>(R.id.linearContainer).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<LinearLayout>(R.id.linearContainer).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.GONE
    }

    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(getApplicationComponent())
            .build()
            .inject(this)
    }

}
