/*
 * Robolectric tests that drive MainActivity through its real views: each test signs in through
 * home(), then taps views, calls fragment and service callbacks directly, and checks the fragment
 * on top, banner texts, toasts, broadcasts, notifications and the backend log. tap() clicks and
 * then reads main.top() after settle(300). network() plays the connectivity system service, and
 * rows() lays a RecyclerView out so that its rows exist as views. network(false) stores the active
 * NetworkInfo in savedNetwork and network(true) puts it back, so within a test an "off" call has
 * to come before the matching "on".
 */
package app.axor

import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.axor.managers.SharedPreferencesManager
import app.axor.presenter.ScanPresenter
import app.axor.services.AxorFCMService
import app.axor.view.activities.MainActivity
import app.axor.view.fragments.CatalogFragment
import app.axor.view.fragments.ChatFragment
import app.axor.view.fragments.EditProfileMainFragment
import app.axor.view.fragments.FeedBackFragment
import app.axor.view.fragments.FragmentHome
import app.axor.view.fragments.FragmentScanCode
import app.axor.view.fragments.NewsFragment
import app.axor.view.fragments.ProductsFragment
import app.axor.view.fragments.ProfileFragment
import app.axor.view.fragments.PromotionsFragment
import app.axor.view.fragments.SettingsFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.R as MdR
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getListAdapter
import com.afollestad.materialdialogs.list.getRecyclerView
import com.asksira.loopingviewpager.LoopingViewPager
import com.google.firebase.messaging.RemoteMessage
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** The main screen (bottom navigation, connection banner, home, news, promotions, push). */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {

    /**
     * The click starts a fragment change; settle(300) sits between the click and reading
     * main.top() so the change can take effect first. The result is whatever fragment is then on
     * top, or null.
     */
    private fun tap(main: MainActivity, id: Int): Fragment? {
        main.findViewById<View>(id).performClick()
        settle(300)
        return main.top()
    }

    private fun home(email: String, password: String): MainActivity {
        val main = signIn(email, password)
        // Non-blank points text serves as the sign that the home screen got its data. A null
        // anywhere in the chain (another fragment on top, no view yet, no text) counts as "not
        // yet".
        waitUntil { (main.top() as? FragmentHome)?.view?.findViewById<TextView>(R.id.pointsText)?.text?.isNotBlank() == true }
        return main
    }

    /** The device's part: the only network goes away or comes back, and the system calls back. */
    private fun network(on: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Only the "off" call stores the active info, so the later "on" call can restore it. If
        // "on" runs with nothing stored, the active info is set to null.
        if (!on) savedNetwork = cm.activeNetworkInfo
        shadowOf(cm).setDefaultNetworkActive(on)
        shadowOf(cm).setActiveNetworkInfo(if (on) savedNetwork else null)
        // Every registered callback gets onAvailable or onLost for the same network id 1, so the
        // app's listeners hear the change the way they would from the system.
        shadowOf(cm).networkCallbacks.forEach {
            if (on) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onLost(ShadowNetwork.newInstance(1))
        }
        settle(300)
    }
    /**
     * JUnit 4 creates a new test-class instance for each test, so this starts as null in every
     * test.
     */
    private var savedNetwork: android.net.NetworkInfo? = null

    /** Lays [recycler] out on a tall screen, as if scrolled to its end, and returns its rows. */
    private fun rows(recycler: RecyclerView): List<View> {
        // Exact specs of 480 by 4000 px bind only as many rows as fit, so the returned list covers
        // the laid-out children, not every adapter item.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 4000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    @Test
    fun bottomNavigationOpensEachTab() {
        val main = home("main.user@example.com", "main123")
        // Without a valid profile, taps on tabs can land on EditProfileMainFragment, as the next
        // test shows, so the profile data has to be valid first.
        waitUntil { SharedPreferencesManager(main).isProfileDataValid() }
        assertTrue(tap(main, R.id.products_bottom_menu) is ProductsFragment)
        assertTrue(tap(main, R.id.catalog_bottom_menu) is CatalogFragment)
        assertTrue(tap(main, R.id.feedback_bottom_menu) is FeedBackFragment)
        assertTrue(tap(main, R.id.home_bottom_menu) is FragmentHome)
        // buttonAllNews lives on the home screen, so home is tapped first. After the scan-code
        // tab, the bottom navigation is hidden.
        assertTrue(tap(main, R.id.buttonAllNews) is NewsFragment)
        assertTrue(tap(main, R.id.home_bottom_menu) is FragmentHome)
        assertTrue(tap(main, R.id.scancode_bottom_menu) is FragmentScanCode)
        assertEquals(View.GONE, main.findViewById<View>(R.id.mainBottomNavigationLayout).visibility)
    }

    @Test
    fun incompleteProfileIsSentToEditProfileAndBackAtRootAsksTwice() {
        val main = home("main.new@example.com", "main234")
        // A matching backend log line means the profile check for user 323 returned 200; only then
        // is the redirect to edit profile expected.
        waitUntil { Regex("profile/check -> 200 .*user=323").containsMatchIn(backendLog()) }
        settle()
        assertTrue(tap(main, R.id.scancode_bottom_menu) is EditProfileMainFragment)
        main.onBackPressed(); settle(300)
        assertTrue(tap(main, R.id.feedback_bottom_menu) is EditProfileMainFragment)
        main.onBackPressed(); settle(300)
        assertTrue(main.top() is FragmentHome)
        // At the root, the first back press only shows the need_click_second_time toast and leaves
        // the activity running. The second press finishes it.
        main.onBackPressed()
        assertEquals(main.getString(R.string.need_click_second_time), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun codeScannedOfflineIsQueuedAndSentWhenTheNetworkReturns() {
        val main = home("main.user@example.com", "main123")
        val banner = main.findViewById<TextView>(R.id.mainConnectionTxt)
        val scan = tap(main, R.id.scancode_bottom_menu) as FragmentScanCode
        network(false)
        assertEquals(main.getString(R.string.connection_lost), banner.text)
        // The code is scanned as "mjk300001" while offline and is queued in upper case as
        // "MJK300001"; it is not sent.
        scan.handleResult(Result("mjk300001", null, null, BarcodeFormat.QR_CODE))
        val preferences = SharedPreferencesManager(main)
        assertEquals(listOf("MJK300001"), preferences.getNotSendCodesList().map { it.code })
        network(true)
        assertEquals(main.getString(R.string.connection_available), banner.text)
        main.onBackPressed()
        settle(300)
        val home = main.top() as FragmentHome
        // onRefresh is called directly. Three waits follow: the queue empties, a
        // POINTS_ADDED_ACTION broadcast goes out, and the points reach "110".
        home.onRefresh()
        waitUntil { preferences.getNotSendCodesList().isEmpty() }
        waitUntil { shadowOf(main.application).broadcastIntents.any { it.action == ScanPresenter.POINTS_ADDED_ACTION } }
        waitUntil { home.requireView().findViewById<TextView>(R.id.pointsText).text == "110" }
    }

    @Test
    fun losingWifiWhileMobileDataStaysUpIsNoDisconnect() {
        val main = home("main.user@example.com", "main123")
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A connected mobile network stays active while callbacks report a different network (id
        // 2) as lost. The banner must stay GONE. The network(false) call that follows then stores
        // this mobile info and clears it, and the banner shows connection_lost.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(2)) }
        settle(300)
        assertEquals(View.GONE, main.findViewById<View>(R.id.mainConnectionLayout).visibility)
        network(false)
        assertEquals(main.getString(R.string.connection_lost), main.findViewById<TextView>(R.id.mainConnectionTxt).text)
    }

    @Test
    fun homeShowsUserCardPromotionsNewsAndOpensTheirScreens() {
        val main = home("main.push@example.com", "main345")
        val home = main.top() as FragmentHome
        val view = home.requireView()
        assertEquals("Поліщук Дмитро Андрійович", view.findViewById<TextView>(R.id.userFullName).text)
        assertEquals("75", view.findViewById<TextView>(R.id.pointsText).text)
        // The card shows the full name and 75 points while the user id view is hidden. Exactly 3
        // promotion indicators and 5 news items must be shown.
        assertEquals(View.GONE, view.findViewById<View>(R.id.userId).visibility)
        assertEquals(3, view.findViewById<LoopingViewPager>(R.id.promotionsPager).indicatorCount)
        assertEquals(5, view.findViewById<RecyclerView>(R.id.newsRecyclerView).adapter!!.itemCount)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.homePageSwipeRefresh)
        // The flag is set by hand and the test waits for the fragment to clear it, which marks the
        // end of the reload that onRefresh starts.
        refresh.isRefreshing = true
        home.onRefresh()
        waitUntil { !refresh.isRefreshing }
        assertTrue(tap(main, R.id.buttonAllPromotions) is PromotionsFragment)
        // Each back press returns to home before the next button is tapped.
        main.onBackPressed(); settle(300)
        assertTrue(tap(main, R.id.buttonAllNews) is NewsFragment)
        main.onBackPressed(); settle(300)
        assertTrue(tap(main, R.id.buttonProfile) is ProfileFragment)
        main.onBackPressed(); settle(300)
        assertTrue(tap(main, R.id.buttonGoToScanCode) is FragmentScanCode)
    }

    @Test
    fun newsListLoadsNextPagesUntilTheLast() {
        val main = home("main.user@example.com", "main123")
        val news = tap(main, R.id.buttonAllNews)!!.requireView().findViewById<RecyclerView>(R.id.newsRecycler)
        waitUntil { news.adapter!!.itemCount == 11 }
        // Each pass lays the rows out, stops any running scroll and flings far down, so the list
        // keeps asking for pages until it holds 24 items.
        waitUntil {
            rows(news)
            news.stopScroll()
            news.fling(0, 10000)
            news.adapter!!.itemCount == 24
        }
        // Once the last page is in, the last row's progressBar is GONE.
        assertEquals(View.GONE, rows(news).last().findViewById<View>(R.id.progressBar).visibility)
        rows(news)[0].performClick()
        settle(300)
        // Tapping a news row starts an activity whose data URI contains "/page/news/".
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.contains("/page/news/"))
    }

    @Test
    fun promotionsShowTheTimeLeftToTheirEnd() {
        val main = home("main.user@example.com", "main123")
        val list = tap(main, R.id.buttonAllPromotions)!!.requireView().findViewById<RecyclerView>(R.id.promotionsRecycler)
        waitUntil { list.adapter!!.itemCount == 3 }
        val left = rows(list).map { it.findViewById<TextView>(R.id.promotionItemDate).text.toString() }
        // Each row's time-left text must match this pattern, with 23 as the hour. The captured day
        // counts are compared as a set, so the order of the rows is not checked.
        val days = left.map { Regex("""(\d+) дн\. 23:\d\d:\d\d""").find(it)!!.groupValues[1] }
        assertEquals(setOf("9", "24", "59"), days.toSet())
        rows(list)[0].performClick()
        settle(300)
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.contains("/page/promo/"))
    }

    @Test
    fun pushShowsNotificationOpeningItsScreenAndNewTokenIsRegistered() {
        home("main.push@example.com", "main345")
        // The service is created through Robolectric and its callbacks are called directly. The
        // backend log must then record the new token for user 324.
        val service = Robolectric.buildService(AxorFCMService::class.java).create().get()
        service.onNewToken("token-of-main-push")
        waitUntil { backendLog().contains("push token of user 324: token-of-main-push") }
        // In the shown notification, the title comes from "title" and the text from
        // "message_subject", not from "body".
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf("title" to "Підтримка",
            "body" to "<b>Нова відповідь</b>", "code" to "support", "ticketId" to "3241", "message_subject" to "Бали за акцію")).build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Підтримка", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Бали за акцію", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The content intent is kept so that MainActivity can be launched with it later.
        val intent = shadowOf(notification.contentIntent).savedIntent
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf("title" to "Підтримка",
            "body" to "Ще відповідь", "code" to "support", "ticketId" to "3242", "message_subject" to "Друге звернення")).build())
        // A second message with another ticketId must add a second notification, not replace the
        // first. The ids are sorted because the order of notifications is not asserted.
        val tickets = shadowOf(manager).allNotifications.map { shadowOf(it.contentIntent).savedIntent.getStringExtra(AxorFCMService.TICKET_ID) }
        assertEquals(listOf("3241", "3242"), tickets.sorted())
        // Launching MainActivity with the first notification's intent must open ChatFragment.
        val opened = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        assertTrue(opened.top() is ChatFragment)
    }

    @Test
    fun pushSettingsAreReadChangedAndSavedButNotOffline() {
        val main = home("main.push@example.com", "main345")
        tap(main, R.id.buttonProfile)
        // The settings tap is repeated inside the wait until SettingsFragment is on top.
        waitUntil { tap(main, R.id.settingsImg) is SettingsFragment }
        network(false)
        // Offline, the tap only shows the no_internet_connection toast.
        tap(main, R.id.pushSettingsContainer)
        assertEquals(main.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())
        network(true)
        // choices() taps the container and waits for a dialog that is a different instance from
        // shownBefore and has a list adapter, so the dialog that is still recorded as latest is
        // not mistaken for the new one.
        fun choices(shownBefore: Any?): MaterialDialog {
            tap(main, R.id.pushSettingsContainer)
            waitUntil { ShadowDialog.getLatestDialog().let { it !== shownBefore && (it as? MaterialDialog)?.getListAdapter() != null } }
            return ShadowDialog.getLatestDialog() as MaterialDialog
        }
        val dialog = choices(null)
        // The second choice is toggled and saved. The reopened dialog, loaded again, must show the
        // states true, false, true.
        rows(dialog.getRecyclerView())[1].performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
        val checked = rows(choices(dialog).getRecyclerView()).map { it.findViewById<CompoundButton>(MdR.id.md_control).isChecked }
        assertEquals(listOf(true, false, true), checked)
    }
}
