/*
 * Hosts the signed-in part of the app: one fragment container, a bottom navigation bar, and a set
 * of goTo methods that put screens into the container through showFragment. onCreate registers a
 * receiver for token denial, then either logs out when no session token is stored, or inflates the
 * layout, wires the navigation, registers the Firebase token, opens the screen asked for by the
 * launch intent, and starts the profile and push-language requests. onBackStackChanged keeps
 * currentFragment in step with the container and sets whether the bar is shown and which tab is
 * checked; onBackPressed and the reselect listener both rely on that value. Network callbacks
 * toggle a banner and resend queued codes once online. onDestroy undoes the registrations made in
 * onCreate.
 */
package app.axor.view.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.Languages
import app.axor.interfaces.ScanCallBack
import app.axor.model.entities.PushesConfigEntity
import app.axor.model.entities.new_api_entities.FilterEntity
import app.axor.model.entities.new_api_entities.ProductEntity
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.model.network.AuthenticationInterceptor
import app.axor.presenter.CheckProfileDataPresenter
import app.axor.presenter.LogoutPresenter
import app.axor.presenter.NotSendCodesPresenter
import app.axor.presenter.PushSettingsPresenter
import app.axor.presenter.ScanPresenter
import app.axor.utils.AxorLogger
import app.axor.utils.hideKeyBoard
import app.axor.utils.view.ViewUtils
import app.axor.view.fragments.AddContactFragment
import app.axor.view.fragments.CartFragment
import app.axor.view.fragments.CatalogFragment
import app.axor.view.fragments.ChatFragment
import app.axor.view.fragments.CheckoutFragment
import app.axor.view.fragments.CheckoutSuccessFragment
import app.axor.view.fragments.DateRangeFragment
import app.axor.view.fragments.EditProfileDetailsFragment
import app.axor.view.fragments.EditProfileMainFragment
import app.axor.view.fragments.FeedBackFragment
import app.axor.view.fragments.FragmentHome
import app.axor.view.fragments.FragmentManualInputCode
import app.axor.view.fragments.FragmentScanCode
import app.axor.view.fragments.InfoFragment
import app.axor.view.fragments.NewMessageFragment
import app.axor.view.fragments.NewsFragment
import app.axor.view.fragments.OpenMediaFragment
import app.axor.view.fragments.ProductDetailsFragment
import app.axor.view.fragments.ProductsFragment
import app.axor.view.fragments.ProfileFilterOptionsFragment
import app.axor.view.fragments.ProfileFiltersFragment
import app.axor.view.fragments.ProfileFragment
import app.axor.view.fragments.PromotionsFragment
import app.axor.view.fragments.RemoveContactsFragment
import app.axor.view.fragments.ScanHelpAnimFragment
import app.axor.view.fragments.ScanPickSpkFragment
import app.axor.view.fragments.SettingsFragment
import app.axor.view.fragments.UserDetailsHistoryFragment
import app.axor.view.mvpviews.CheckProfileDataView
import app.axor.view.mvpviews.LogoutView
import app.axor.view.mvpviews.ScanView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_main.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the view for the scan, logout and profile-check presenters and listens for back stack
 * changes, so it is the single place where navigation state is settled.
 */
class MainActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener,
    ScanView,
    LogoutView,
    CheckProfileDataView {


    /**
     * Injected by inject(); like the other lateinit presenters, reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var logoutPresenter: LogoutPresenter

    @Inject
    lateinit var checkProfileDataPresenter: CheckProfileDataPresenter

    @Inject
    lateinit var pushSettingsPresenter: PushSettingsPresenter

    /**
     * Used only by handleConnectionLayouts to resend codes queued while offline.
     */
    @Inject
    lateinit var notSendCodesPresenter: NotSendCodesPresenter


    /**
     * Lives from onCreate to onDestroy; any broadcast matching
     * AuthenticationInterceptor.TOKEN_DENIED hands over to the logout presenter.
     */
    private val logoutBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logoutPresenter.logout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the token check so that the unconditional unregisterReceiver in
        // onDestroy always has a matching registration, even when onCreate leaves through
        // logout().
        registerReceiver(logoutBroadcastReceiver, IntentFilter(AuthenticationInterceptor.TOKEN_DENIED))

        // The field is lateinit and is assigned on both branches below, so it is set whenever
        // onCreate has run.
        newMessageFragment = NewMessageFragment()

        // isNullOrEmpty treats both null and "" as signed out; that branch skips the layout, the
        // navigation and presenter setup entirely and goes to AuthActivity.
        if (sharedPreferencesManager.getSessionToken().isNullOrEmpty()) {
            logout()
        } else {
            setContentView(R.layout.activity_main)

            setupBottomNavigation()

            // Without this listener currentFragment would never be refreshed, and the back and
            // reselect logic would act on a stale screen.
            getFragmentManagerRef()?.addOnBackStackChangedListener(this)

            // The token arrives asynchronously, so the activity may already be finishing; the
            // check avoids storing and registering a token for a closing screen. result!! throws
            // if the callback delivers null.
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(result: InstanceIdResult?) {
                    if (!isFinishing) {
                        sharedPreferencesManager.setFirebaseToken(result!!.token)
                        pushSettingsPresenter.registerDeviceForFCM(result.token)
                        AxorLogger.showLog(result.token)
                    }
                }
            })

            // Runs after setContentView and setupBottomNavigation because every branch calls
            // showFragment into fragmentsContainerMain.
            parseIntent()

            // The views are attached before checkProfileData is called so the presenter has a
            // target for its callback.
            logoutPresenter.setView(this)
            notSendCodesPresenter.setView(this)

            checkProfileDataPresenter.setView(this)
            checkProfileDataPresenter.checkProfileData()

            setupPushesLang()
        }
    }

    /**
     * Picks the first screen from the push extras. A normal launch has no PUSH_CODE_KEY, so null
     * falls to else and shows home. For example, "scans" shows home and then profile, and
     * "support" opens the chat for TICKET_ID with newChatArg false and the subject from the
     * "MESSAHE_SUBJECT" extra, which must match the key the sender uses exactly.
     */
    private fun parseIntent() {
        val notificationKey = intent?.getStringExtra("PUSH_CODE_KEY")
        val ticketId = intent?.getStringExtra("TICKET_ID")
        val messageSubject = intent?.getStringExtra("MESSAHE_SUBJECT")

        when (notificationKey) {
            "news" -> {
                goToHome()
            }
            "events" -> {
                goToHome()
            }
            "accepted" -> {
                goToHome()
                goToProfile()
            }
            "leaving" -> {
                goToHome()
                goToProfile()
            }
            "invites" -> {
                goToHome()
                goToProfile()
            }
            "scans" -> {
                goToHome()
                goToProfile()
            }
            "refused" -> {
                goToHome()
                goToProfile()
            }
            "support" -> {
                goToChat(ticketId, false, messageSubject)
            }
            else -> {
                goToHome()
            }
        }
    }

    /**
     * Language RUS maps to "ru"; every other value, including an unset one, maps to "ua". Only the
     * lang field of PushesConfigEntity is filled before it is passed to the presenter.
     */
    private fun setupPushesLang() {
        var lang = ""

        when (sharedPreferencesManager.getLanguage()) {
            Languages.RUS -> {
                lang = "ru"
            }

            else -> {
                lang = "ua"
            }
        }

        pushSettingsPresenter.changePushConfig(
            PushesConfigEntity(
                lang = lang
            ), false
        )
    }

    /**
     * These view callbacks have no body, so loading states and scan denials from the presenters
     * cause no visible change here.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onScanDenied(message: String?) {
    }

    /**
     * Clears the stored token first so that a relaunch will not pass the check in onCreate.
     * CLEAR_TOP with SINGLE_TOP reuses an AuthActivity already in the task and closes the
     * activities above it, and finish() removes this one.
     */
    override fun logout() {
        sharedPreferencesManager.setSessionToken(null)
        val intent = Intent(this, AuthActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }


    /**
     * Reselect fires when the already-checked item is tapped. The checked item can lag behind the
     * screen: with home checked, goToNews shows NewsFragment with the bar still visible, so
     * tapping home reselects, currentFragment is not FragmentHome, and goToHome runs.
     */
    private fun setupBottomNavigation() {

        mainBottomNavigationView.enableAnimation(false)
        mainBottomNavigationView.enableShiftingMode(false)
        mainBottomNavigationView.enableItemShiftingMode(false)
        mainBottomNavigationView.setTextVisibility(false)

        mainBottomNavigationView.setOnNavigationItemReselectedListener(object : BottomNavigationView.OnNavigationItemReselectedListener {
            override fun onNavigationItemReselected(it: MenuItem) {
                when (it.itemId) {
                    R.id.catalog_bottom_menu -> {
                        // Reselecting catalog while already on it resets the catalog to its root
                        // page instead of creating a new fragment.
                        if (currentFragment !is CatalogFragment) {
                            goToCatalog()
                        } else {
                            ((currentFragment) as CatalogFragment).goToRootPage()
                        }
                    }
                    R.id.feedback_bottom_menu -> {
                        if (currentFragment !is FeedBackFragment) {
                            goToFeedBack()
                        }
                    }
                    R.id.home_bottom_menu -> {
                        if (currentFragment !is FragmentHome) {
                            goToHome()
                        }
                    }
                    R.id.products_bottom_menu -> {
                        if (currentFragment !is ProductsFragment) {
                            goToProducts()
                        }

                    }
                }
            }
        })

        // Select fires when a different item is tapped. Only this listener handles the scan item,
        // and returning true lets the bar mark the tapped item as checked. goToFeedBack and
        // goToScanCode may instead show profile editing.
        mainBottomNavigationView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.catalog_bottom_menu -> {
                        goToCatalog()
                    }
                    R.id.feedback_bottom_menu -> {
                        goToFeedBack()
                    }
                    R.id.home_bottom_menu -> {
                        goToHome()
                    }
                    R.id.products_bottom_menu -> {
                        goToProducts()
                    }
                    R.id.scancode_bottom_menu -> {
                        goToScanCode()
                    }
                }

                return true
            }
        })
    }

    /**
     * Indexes into the bar menu that onBackStackChanged uses with getItem; they must match the
     * order of the items in the menu resource, so index 3 is the catalog item.
     */
    private val POS_CATALOG_PAGE = 3
    private val POS_PRODUCTS_PAGE = 1
    private val POS_MAIN_PAGE = 0
    private val POS_SCANCODE_PAGE = 2
    private val POS_FEEDBACK_PAGE = 4


    /**
     * Expands the banner over 200 ms only when it is GONE, so repeated calls just update its
     * colour and text without animating again. A collapse still pending from an earlier
     * reconnection is cancelled, so the banner stays while offline.
     */
    private fun showConnLostLayout() {
        mainConnectionLayout.removeCallbacks(collapseConnectionLayout)
        mainConnectionLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.connection_lost_color))
        mainConnectionTxt.text = getString(R.string.connection_lost)
        if (mainConnectionLayout.visibility == View.GONE) {
            ViewUtils.expandVertical(mainConnectionLayout, 200)
        }
    }


    /**
     * Shows the same banner in the available state and collapses it 3000 ms later through a
     * Runnable posted on the layout.
     */
    private fun showConnAvailableLayout() {
        mainConnectionLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.connection_available_color))
        mainConnectionTxt.text = getString(R.string.connection_available)
        if (mainConnectionLayout.visibility == View.GONE) {
            ViewUtils.expandVertical(mainConnectionLayout, 200)
        }

        mainConnectionLayout.postDelayed(collapseConnectionLayout, 3000)
    }

    private val collapseConnectionLayout = object : Runnable {
        override fun run() {
            ViewUtils.collapseVertical(mainConnectionLayout, 200)
        }
    }

    /**
     * Shows a new instance each time; the newMessageFragment field is not used here.
     */
    fun goToNewMessageFragmentFromFeedBack() {
        showFragment(R.id.fragmentsContainerMain, NewMessageFragment(), false, false)
    }

    /**
     * Feedback needs valid profile data; if it is invalid, profile editing opens with null user
     * info.
     */
    fun goToFeedBack() {
        if (sharedPreferencesManager.isProfileDataValid()) {
            showFragment(R.id.fragmentsContainerMain, FeedBackFragment(), false, false)
        } else {
            goToEditProfile(null)
        }
    }

    fun goToHome() {
        showFragment(R.id.fragmentsContainerMain, FragmentHome(), false, false)
    }

    fun goToCatalog() {
        showFragment(R.id.fragmentsContainerMain, CatalogFragment(), false, false)
    }

    /**
     * The stored current chat id is cleared before the chat opens, so the new ChatFragment does
     * not start out with the previous chat id.
     */
    fun goToChat(chatId: String?, completeStatus: Boolean?, messageSubject: String?) {
        sharedPreferencesManager.setCurrentChatId(null)
        showFragment(
            R.id.fragmentsContainerMain, ChatFragment.chatId(
                id = chatId,
                status = completeStatus,
                messageSubject = messageSubject
            ), false, false
        )
    }

    /**
     * showHistory defaults to false; parseIntent uses that default.
     */
    fun goToProfile(showHistory: Boolean = false) {
        showFragment(R.id.fragmentsContainerMain, ProfileFragment.newInstance(needShowHistory = showHistory), false, false)
    }

    fun goToScanCode() {
        if (sharedPreferencesManager.isProfileDataValid()) {
            showFragment(R.id.fragmentsContainerMain, FragmentScanCode(), false, false)
        } else {
            goToEditProfile(null)
        }
    }

    /**
     * Unlike the overload above, this one skips the profile validity check and passes the callback
     * to the fragment.
     */
    fun goToScanCode(listener: ScanCallBack) {
        showFragment(R.id.fragmentsContainerMain, FragmentScanCode.newInstance(listener), false, false)
    }

    fun goToProducts() {
        showFragment(R.id.fragmentsContainerMain, ProductsFragment(), false, false)
    }

    fun goToProductDetails(product: ProductEntity?, userPoints: String?) {
        showFragment(R.id.fragmentsContainerMain, ProductDetailsFragment.newInstance(product, userPoints), false, false)
    }

    fun goToInfo() {
        showFragment(R.id.fragmentsContainerMain, InfoFragment(), false, false)
    }

    fun goToCart() {
        showFragment(R.id.fragmentsContainerMain, CartFragment(), false, false)
    }

    fun goToCheckout() {
        showFragment(R.id.fragmentsContainerMain, CheckoutFragment(), false, false)
    }

    fun goToCheckoutSuccess(balance: String?, products: ArrayList<ProductEntity>?) {
        showFragment(R.id.fragmentsContainerMain, CheckoutSuccessFragment.newInstance(balance, products), false, false)
    }

    fun goToPromotions() {
        showFragment(R.id.fragmentsContainerMain, PromotionsFragment(), false, false)
    }

    /**
     * Passes true as the last showFragment argument, as goToScanHelp does, while the other screens
     * pass false.
     */
    fun goToManualInputCode() {
        showFragment(R.id.fragmentsContainerMain, FragmentManualInputCode(), false, true)
    }

    fun goToOpenMedia(chatId: String?, mediaUrl: String, completeStatus: Boolean?) {
        showFragment(
            R.id.fragmentsContainerMain, OpenMediaFragment.chatId(
                id = chatId,
                url = mediaUrl,
                completeStatus = completeStatus
            ), false, false
        )
    }

    fun goToManualInputCode(listener: ScanCallBack) {
        showFragment(R.id.fragmentsContainerMain, FragmentManualInputCode.newInstance(listener), false, true)
    }

    fun goToNews() {
        showFragment(R.id.fragmentsContainerMain, NewsFragment(), false, false)
    }

    fun goToSettings(userInfo: UserInfoEntity?) {
        showFragment(R.id.fragmentsContainerMain, SettingsFragment.newInstance(userInfo), false, false)
    }

    fun goToEditProfile(userInfo: UserInfoEntity?) {
        showFragment(R.id.fragmentsContainerMain, EditProfileMainFragment.newInstance(userInfo), false, false)
    }

    fun goToEditProfileDetails(userInfo: UserInfoEntity?, type: EditProfileDetailsFragment.FieldsTypes) {
        showFragment(R.id.fragmentsContainerMain, EditProfileDetailsFragment.newInstance(userInfo, type), false, false)
    }

    fun goToProfileFilters() {
        showFragment(R.id.fragmentsContainerMain, ProfileFiltersFragment(), false, false)
    }

    fun goToProfileFilterOptions(filter: FilterEntity) {
        showFragment(R.id.fragmentsContainerMain, ProfileFilterOptionsFragment.newInstance(filter), false, false)
    }

    /**
     * Takes a fragment the caller has already built and configured rather than creating one.
     */
    fun goToDateRangeFrament(dateRageFormat: DateRangeFragment) {
        showFragment(R.id.fragmentsContainerMain, dateRageFormat, false, false)
    }

    fun goToAddContact() {
        showFragment(R.id.fragmentsContainerMain, AddContactFragment(), false, false)
    }

    fun goToRemoveContacts(users: ArrayList<UserInfoEntity>) {
        showFragment(R.id.fragmentsContainerMain, RemoveContactsFragment.newInstance(users), false, false)
    }

    fun goToUserDetailsHistory(userItemEntity: UserInfoEntity) {
        showFragment(R.id.fragmentsContainerMain, UserDetailsHistoryFragment.newInstance(userItemEntity), false, false)
    }


    /**
     * Both pick screens share ScanPickSpkFragment and differ only in the Type passed: SPK only
     * here, dealer plus SPK below.
     */
    fun goToScanPickSpk() {
        showFragment(
            R.id.fragmentsContainerMain, ScanPickSpkFragment.newInstance(
                ScanPickSpkFragment.Type.TYPE_ONLY_SPK
            ), false, false
        )
    }

    fun goToScanPickDealerAndSpk() {
        showFragment(
            R.id.fragmentsContainerMain, ScanPickSpkFragment.newInstance(
                ScanPickSpkFragment.Type.TYPE_WITH_DEALER
            ), false, false
        )
    }

    fun goToScanHelp() {
        showFragment(R.id.fragmentsContainerMain, ScanHelpAnimFragment(), false, true)
    }


    /**
     * Called from onResume. When online, the banner is hidden at once without animation. When
     * offline, the method goes through onNetworkStateChangeListener, which shows the lost banner.
     */
    override fun handleConnectionLayouts() {
        if (isNetworkConnected()) {
            if (mainConnectionLayout != null
                && mainConnectionLayout.visibility == View.VISIBLE
            ) {
                mainConnectionLayout?.visibility = View.GONE
            }

            // Retry codes that could not be sent while offline
            if (sharedPreferencesManager.getNotSendCodesList().isNotEmpty()) {
                notSendCodesPresenter.sendNotScannedCodes()
            }
        } else {
            onNetworkStateChangeListener(false)
        }
    }

    /**
     * count and type are ignored; the broadcast of POINTS_ADDED_ACTION only tells any receivers
     * that points changed.
     */
    override fun onScanSuccess(count: String?, type: String?) {
        sendBroadcast(Intent(ScanPresenter.POINTS_ADDED_ACTION))
    }

    override fun onResume() {
        super.onResume()
        handleConnectionLayouts()
    }

    /**
     * Set on the first back press at the root and cleared 2 s later by the timer in onBackPressed.
     */
    private var backButtonPressedOnce = false

    /**
     * The isConnected argument is ignored and the state is read again from isNetworkConnected().
     * Even the false passed by handleConnectionLayouts therefore ends in the banner that matches
     * the real connection.
     */
    override fun onNetworkStateChangeListener(isConnected: Boolean) {
        super.onNetworkStateChangeListener(isConnected)

        if (!isNetworkConnected()) {
            showConnLostLayout()
        } else {
            showConnAvailableLayout()
        }
    }

    /**
     * Created in onCreate.
     */
    lateinit var newMessageFragment: NewMessageFragment


    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }

    /**
     * On back stack changed.
     */
    override fun onBackStackChanged() {

        // Hides the keyboard on every back stack change, so a keyboard opened on the previous
        // screen does not stay up.
        hideKeyBoard(this)

        // From here on, currentFragment is whatever fragment sits in the container; onBackPressed
        // and the reselect listener read this value.
        currentFragment = getFragmentManagerRef()?.findFragmentById(R.id.fragmentsContainerMain)

        // The bar is hidden on detail and flow screens, so only top-level screens such as home,
        // products, catalog, feedback, news and chat keep it visible.
        if (currentFragment is FragmentScanCode
            || currentFragment is FragmentManualInputCode
            || currentFragment is ScanHelpAnimFragment
            || currentFragment is UserDetailsHistoryFragment
            || currentFragment is ProfileFiltersFragment
            || currentFragment is ProfileFilterOptionsFragment
            || currentFragment is ProductDetailsFragment
            || currentFragment is CartFragment
            || currentFragment is CheckoutFragment
            || currentFragment is CheckoutSuccessFragment
            || currentFragment is ProfileFragment
            || currentFragment is AddContactFragment
            || currentFragment is RemoveContactsFragment
            || currentFragment is SettingsFragment
            || currentFragment is EditProfileMainFragment
            || currentFragment is EditProfileDetailsFragment
            || currentFragment is ScanPickSpkFragment
            || currentFragment is OpenMediaFragment
            || currentFragment is InfoFragment

        ) {
            mainBottomNavigationLayout.visibility = View.GONE
        } else {
            mainBottomNavigationLayout.visibility = View.VISIBLE
        }

        // Checks the tab for the shown screen. The profile group marks the catalog item even
        // though the bar is hidden on those screens. Screens with no branch, such as ChatFragment,
        // leave the previous item checked.
        when (currentFragment) {
            is FragmentHome -> {
                mainBottomNavigationView.menu.getItem(POS_MAIN_PAGE).isChecked = true
            }

            is ProductsFragment -> {
                mainBottomNavigationView.menu.getItem(POS_PRODUCTS_PAGE).isChecked = true
            }

            is CatalogFragment -> {
                mainBottomNavigationView.menu.getItem(POS_CATALOG_PAGE).isChecked = true
            }

            is FeedBackFragment -> {
                mainBottomNavigationView.menu.getItem(POS_FEEDBACK_PAGE).isChecked = true
            }

            is ProfileFragment,
            is AddContactFragment,
            is RemoveContactsFragment,
            is SettingsFragment,
            is EditProfileMainFragment -> {
                mainBottomNavigationView.menu.getItem(POS_CATALOG_PAGE).isChecked = true
            }
        }
    }

    /**
     * The special cases come first. After a successful checkout, back goes to products, and since
     * the method returns there, it cannot reach the checkout screen again. Chat goes back to
     * feedback, and feedback goes back to home.
     */
    override fun onBackPressed() {

        if (currentFragment is CheckoutSuccessFragment) {
            goToProducts()
            return
        } else if (currentFragment is ChatFragment) {
            goToFeedBack()
        } else if (currentFragment is FeedBackFragment) {
            goToHome()
        } else {

            // A null entry count is not in 0..1, so it falls through to super.onBackPressed.
            if (getFragmentManagerRef()?.backStackEntryCount in 0..1) {
                if (backButtonPressedOnce) {
                    finish()
                } else if (backButtonPressedOnce) {
                    finish()
                } else {

                    // Press at 0 s shows the toast. A second press at 1.5 s finishes the activity.
                    // A press at 2.5 s shows the toast again, because the flag has been reset.
                    showLongToast(getString(R.string.need_click_second_time))
                    backButtonPressedOnce = true

                    // Observable.empty completes only after the 2000 ms delay. The completion is
                    // observed on the main thread, where the flag is reset.
                    Observable.empty<Any>().delay(2_000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete {
                            backButtonPressedOnce = false
                        }
                        .subscribe()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Forwards each result to every fragment the support manager holds, so the fragment that
     * started the request can handle it. Every fragment receives every result, so each one has to
     * filter by requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments

        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration that always happens in onCreate.
        unregisterReceiver(logoutBroadcastReceiver)
        getFragmentManagerRef()?.removeOnBackStackChangedListener(this)

        // Clears the base class's manager reference, so getFragmentManagerRef() returns null from
        // here on and the ?. calls do nothing.
        setFragmentManager(null)
    }

}
