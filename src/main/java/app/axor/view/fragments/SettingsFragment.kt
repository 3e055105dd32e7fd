/*
 * Shows a settings screen whose rows each start one action: going back, switching the app
 * language, editing the profile passed in at creation, feedback, rating the app, choosing push
 * notification types, logging out and opening an external page. Push settings run through
 * PushSettingsPresenter. A row tap asks it for the current config, and it answers through
 * showLoading, hideLoading, onPushConfigObtained or the error callbacks. The multi-choice dialog
 * then hands the edited entity back to it. Both injected fields must be filled by inject before
 * onViewCreated uses them, and progressDialog is only built in onViewCreated.
 */
package app.axor.view.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.Languages
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.PushesConfigEntity
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.model.network.AuthenticationInterceptor
import app.axor.presenter.PushSettingsPresenter
import app.axor.utils.openChromeTab
import app.axor.utils.view.ViewUtils
import app.axor.view.activities.MainActivity
import app.axor.view.mvpviews.PushSettingsView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SettingsFragment : BaseFragment(), PushSettingsView {

    @Inject
    lateinit var pushSettingsPresenter: PushSettingsPresenter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    /**
     * Shared by showLoading and hideLoading, which check isShowing first so repeated calls neither
     * stack dialogs nor dismiss one twice.
     */
    private lateinit var progressDialog: MaterialDialog

    override fun handleConnectionLayouts() {
        // Both supertypes supply this method, so the override must name one; this runs the
        // PushSettingsView default.
        super<PushSettingsView>.handleConnectionLayouts()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before any click can reach getPushConfig, so the presenter's callbacks land
        // on this fragment.
        pushSettingsPresenter.setView(this)
        progressDialog = ViewUtils.generateProgressDialog(activity!!)

        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<LinearLayout>(R.id.appLanguageContainer).setOnClickListener {
            if (context == null) return@setOnClickListener

            var currentLanguage = sharedPreferencesManager.getLanguage()
            currentLanguage = Languages.RUS

            MaterialDialog(context ?: return@setOnClickListener).show {
                title(R.string.language_choice)

                // Position 0 of languages_full maps to RUS and every other position to UKR; with
                // waitForPositiveButton the choice is applied only after OK is pressed.
                listItems(R.array.languages_full, waitForPositiveButton = true) { _, index, _ ->
                    val appLanguage = if (index == 0) Languages.RUS else Languages.UKR
                    sharedPreferencesManager.setLanguage(appLanguage)

                    if (activity != null && activity is MainActivity) {
                        (activity as MainActivity).goToHome()
                    }

                    // Runs after the new language is saved, so the rebuilt activity can read it
                    // from preferences.
                    activity?.recreate()
                }

                positiveButton(R.string.ok)
                negativeButton(R.string.dialog_cancel) { it.dismiss() }
            }
        }

        // throttleFirst passes the first click and drops any others within 1500 ms, so a double
        // tap opens the editor only once.
        RxView.clicks(requireView().findViewById<LinearLayout>(R.id.editProfileContainer))
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    var userInfo: UserInfoEntity? = null

                    // The user comes from the bundle built by newInstance, which may hold null;
                    // without a user the tap does nothing.
                    if (arguments != null) {
                        if (arguments!!.containsKey(USER_INFO_KEY)) {
                            userInfo = arguments!!.getSerializable(USER_INFO_KEY) as UserInfoEntity?
                        }
                    }

                    if (activity != null && activity is MainActivity && userInfo != null) {
                        (activity as MainActivity).goToEditProfile(userInfo)
                    }
                }

        requireView().findViewById<LinearLayout>(R.id.writeToUsContainer).setOnClickListener {
            (activity as MainActivity).goToFeedBack()
        }

        requireView().findViewById<LinearLayout>(R.id.rateAppContainer).setOnClickListener {
            val appPackageName = activity?.packageName// getPackageName() from Context or Activity object
            try {
                // The market scheme is tried first; if no app handles it, startActivity throws
                // ActivityNotFoundException and the web store address is opened instead.
                activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.pushSettingsContainer).setOnClickListener {
            pushSettingsPresenter.getPushConfig()
        }

        requireView().findViewById<TextView>(R.id.logoutTxt).setOnClickListener {
            // Nothing is cleared here; logout only broadcasts the TOKEN_DENIED action defined on
            // AuthenticationInterceptor and leaves the rest to whatever receives it.
            context?.sendBroadcast(Intent(AuthenticationInterceptor.TOKEN_DENIED))
        }

        requireView().findViewById<LinearLayout>(R.id.developByContainer).setOnClickListener {
            activity?.let { openChromeTab(it, it, "http://studio.example/") }
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build()
                .inject(this)
    }

    override fun showLoading() {
        if (!progressDialog.isShowing) progressDialog.show()
    }

    override fun hideLoading() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    override fun showErrorMessage(message: String?) {
        super<PushSettingsView>.showErrorMessage(message)
        // The interface default runs first, then the message, which may be null, is shown as a
        // long toast.
        showLongToast(message)
    }

    override fun onConnectionError() {
        super<PushSettingsView>.onConnectionError()
        showLongToast(getString(R.string.no_internet_connection))
    }

    /**
     * Maps the flags to dialog positions: news 0, scans 1, requests 2, in the order pushes_options
     * is read. A null or false flag leaves its position unchecked, so news true, scans null and
     * requests true give an initial selection of [0, 2].
     */
    override fun onPushConfigObtained(pushesConfigEntity: PushesConfigEntity) {
        val selectedIndices = ArrayList<Int>()

        if (pushesConfigEntity.isNews == true) selectedIndices.add(0)
        if (pushesConfigEntity.isScans == true) selectedIndices.add(1)
        if (pushesConfigEntity.isRequests == true) selectedIndices.add(2)

        val selectedArray = IntArray(selectedIndices.size) { selectedIndices[it] }


        // If the fragment has no context, the method returns without showing the dialog.
        MaterialDialog(context ?: return).show {
            title(R.string.pushes_type_choice)

            listItemsMultiChoice(R.array.pushes_options,
                    initialSelection = selectedArray,
                    waitForPositiveButton = true) { _, index, _ ->

                // Configure changed pushes config and
                // propagate it to server

                pushesConfigEntity.isNews = index.contains(0)
                pushesConfigEntity.isScans = index.contains(1)
                pushesConfigEntity.isRequests = index.contains(2)
                // Every flag has just been rewritten from the checked positions, so unticked types
                // become false. The same entity object that came in is then sent back to the
                // presenter, with true as the second argument.
                pushSettingsPresenter.changePushConfig(pushesConfigEntity, true)
            }

            positiveButton(R.string.ok)
            negativeButton(R.string.dialog_cancel) { it.dismiss() }
        }
    }

    companion object {
        const val USER_INFO_KEY = "user_info_key"

        /**
         * Puts userInfo, possibly null, under USER_INFO_KEY as a Serializable; the edit-profile
         * click reads it back from arguments.
         */
        fun newInstance(userInfo: UserInfoEntity?): SettingsFragment {
            val fragment = SettingsFragment()
            val bundle = Bundle()
            bundle.putSerializable(USER_INFO_KEY, userInfo)
            fragment.arguments = bundle
            return fragment
        }
    }
}
