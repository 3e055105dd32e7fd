/*
 * Tests the feedback tab: company contacts and managers, the ticket list, writing a new ticket
 * with a photo and scanned codes, and a chat with paging, a video and media viewers. The test
 * plays the outside world itself. pick answers the media picker's start-for-result with a file it
 * writes, scan calls FragmentScanCode.handleResult as a camera would, and sent reads the intents
 * fired at the dialler, mail or browser. Views are found by their shown text, and tap climbs to
 * the nearest clickable ancestor.
 */
package app.axor

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.axor.managers.SharedPreferencesManager
import app.axor.view.activities.AuthActivity
import app.axor.view.activities.MainActivity
import app.axor.view.fragments.ChatFragment
import app.axor.view.fragments.FeedBackFragment
import app.axor.view.fragments.FragmentScanCode
import app.axor.view.fragments.NewMessageFragment
import app.axor.view.fragments.OpenMediaFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import net.alhazmy13.mediapicker.MediaPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Company info, feedback tickets, a new message, the chat. */
@RunWith(RobolectricTestRunner::class)
class SupportJobsTest {

    /**
     * This gives the root view of the fragment currently on top.
     */
    private fun MainActivity.screen(): View = top()!!.requireView()

    /** Signs in and taps the feedback tab. */
    private fun feedback(email: String, password: String): MainActivity {
        val main = signIn(email, password)
        main.findViewById<View>(R.id.feedback_bottom_menu).performClick()
        // The helper returns only once the feedback screen is on top.
        waitUntil { main.top() is FeedBackFragment }
        return main
    }

    /**
     * This searches depth-first for a shown TextView with exactly this text. Views that are not
     * shown are skipped, so hidden text never matches.
     */
    private fun textView(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the text once shown, as a finger does: the nearest view that handles clicks gets it. */
    private fun tap(root: View, text: String) {
        waitUntil { textView(root, text) != null }
        var view: View = textView(root, text)!!
        // The text must lie under some view that has a click listener, or the climb reaches a
        // parent that is not a View and the cast throws.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /**
     * Each call takes the next intent started from main, so calls must follow the taps in order.
     */
    private fun sent(main: MainActivity): Intent = shadowOf(main).nextStartedActivity

    private fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Does the host's part of the media picker: it answers the picking activity with [file]. */
    private fun pick(main: MainActivity, button: Int, key: String, file: File) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // The button tapped just before this decides what is requested: positive asks for a photo
        // and negative for a video.
        settle(300)
        // Activities started for result are taken one by one until the media picker appears. first
        // throws if it never came.
        val started = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.component?.className == MediaPickerActivity::class.java.name }
        // The file is written so that it exists and has content when the app reads it back.
        file.writeBytes(byteArrayOf(1, 2, 3))
        // The result carries the path under the extra key the picker answers with,
        // EXTRA_IMAGE_PATH or EXTRA_VIDEO_PATH.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(key, arrayListOf(file.path)))
    }

    /** Taps the first picture or video of the shown message that has [media]. */
    private fun tapMedia(list: RecyclerView, media: Int) = (0 until list.childCount)
        .map { list.getChildAt(it).findViewById<RecyclerView>(media) }.first { it != null && it.isShown }
        .getChildAt(0).performClick()

    /** Does the camera's part: the scanner opened in listener mode reads [code]. */
    private fun scan(main: MainActivity, tapped: Int, code: String) {
        // The tapped button opens the scanner, and the code it reads goes back to the screen that
        // opened it.
        main.screen().findViewById<View>(tapped).performClick()
        waitUntil { main.top() is FragmentScanCode }
        // This lets the scanner fragment finish starting before it receives a result.
        settle(500)
        (main.top() as FragmentScanCode).handleResult(Result(code, null, null, BarcodeFormat.QR_CODE))
    }

    @Test
    fun infoShowsContactsManagersAndAbout() {
        val main = feedback("support@example.com", "support123")
        main.findViewById<View>(R.id.contactInformation).performClick()
        // Contacts arrive from the backend, so the first one is waited for before any tap.
        waitUntil { textView(main.screen(), "0 800 300 100") != null }
        val contacts = main.screen().findViewById<View>(R.id.contactsRecycler)
        tap(contacts, "0 800 300 100")
        // A phone contact opens the dialler with its number.
        sent(main).let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("0 800 300 100", it.data!!.schemeSpecificPart) }
        tap(contacts, "partners@service-host.example")
        // Mail goes through a chooser, so the actual mail intent is the one in EXTRA_INTENT.
        val mail = sent(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("partners@service-host.example", mail.data!!.schemeSpecificPart)
        tap(contacts, main.getString(R.string.info_contacts_viber))
        assertEquals("viber://add?number=+380503001000", sent(main).data.toString())

        // A manager row opens a dialog with that manager's numbers, and tapping a number dials it.
        tap(main.screen().findViewById(R.id.managerContactsRecycler), "Олег Литвиненко")
        tap(dialogView(), "+380501230001")
        assertEquals("+380501230001", sent(main).data!!.schemeSpecificPart)

        // Tab 1 holds the about text and the social links.
        main.screen().findViewById<TabLayout>(R.id.infoTabLayout).getTabAt(1)!!.view.performClick()
        settle(300)
        assertTrue(shownTexts(main.screen()).any { it.startsWith("Ми виробляємо") })
        main.screen().findViewById<View>(R.id.infoFbImg).performClick()
        assertEquals(main.getString(R.string.info_axor_facebook_url), sent(main).data.toString())
    }

    @Test
    fun feedbackListsTicketsAndOpensClosedOneWithoutInput() {
        val main = feedback("support@example.com", "support123")
        // Both seeded tickets are shown once the list has loaded.
        waitUntil { textView(main.screen(), "Закрите звернення") != null }
        assertTrue(shownTexts(main.screen()).contains("Звернення з історією"))
        tap(main.screen().findViewById(R.id.messagesRecyclerView), "Закрите звернення")
        waitUntil { main.top() is ChatFragment && textView(main.screen(), "Так, звернення закрито.") != null }
        val chat = main.screen()
        assertEquals("Закрите звернення", chat.findViewById<TextView>(R.id.titleTxt).text.toString())
        // A closed ticket hides the input and shows a closed notice instead.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.inputNewMessage).visibility)
        assertTrue(chat.findViewById<View>(R.id.answerClosed).isShown)
    }

    @Test
    fun newMessageWithPhotoAndQrCodeOpensItsChat() {
        // The permission is granted up front, so the QR scans later open without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = feedback("support2@example.com", "support234")
        main.findViewById<View>(R.id.newMessageTxt).performClick()
        // More than one spinner entry means the categories have loaded.
        waitUntil { main.top() is NewMessageFragment && main.screen().findViewById<Spinner>(R.id.listOfCategories).count > 1 }
        val form = main.screen()
        // With the subject empty, sending is refused with the subject prompt.
        form.findViewById<View>(R.id.sendTxt).performClick()
        settle(300)
        assertEquals(main.getString(R.string.input_message_subject), ShadowToast.getTextOfLatestToast())

        form.findViewById<TextView>(R.id.subjectMessageEditText).text = "Фото етикетки"
        form.findViewById<TextView>(R.id.textMessageEditText).text = "Прошу перевірити"
        settle(2100) // the send button lets one tap through every two seconds
        form.findViewById<View>(R.id.sendTxt).performClick()
        settle(300)
        // With subject and text given but no category chosen, sending asks for a category.
        assertEquals(main.getString(R.string.choose_heading), ShadowToast.getTextOfLatestToast())

        form.findViewById<Spinner>(R.id.listOfCategories).setSelection(3)
        form.findViewById<View>(R.id.addPhoto).performClick()
        pick(main, DialogInterface.BUTTON_POSITIVE, "EXTRA_IMAGE_PATH", File(main.cacheDir, "label.png"))
        // The scanned code joins the form's list of codes.
        scan(main, R.id.scanQrCode, "K3U000033")
        waitUntil { main.top() is NewMessageFragment }
        assertTrue(shownTexts(form).contains("K3U000033"))
        // offline, back keeps the screen with its codes, and a code scanned next joins them
        val network = shadowOf(main.getSystemService(ConnectivityManager::class.java))
        // Going back while offline keeps the form and its codes. The network is then restored so
        // the next scan can be checked.
        network.setDefaultNetworkActive(false)
        form.findViewById<View>(R.id.navigationBack).performClick()
        network.setDefaultNetworkActive(true)
        scan(main, R.id.addMoreQRCodes, "K3U000031")
        waitUntil { main.top() is NewMessageFragment }
        assertTrue(shownTexts(form).containsAll(listOf("K3U000033", "K3U000031")))
        settle(2100)
        form.findViewById<View>(R.id.sendTxt).performClick()
        // Sending opens the new ticket's chat, which shows the text, the first code and the photo.
        waitUntil { main.top() is ChatFragment && textView(main.screen(), "Прошу перевірити") != null }
        val chat = main.screen()
        assertEquals("Фото етикетки", chat.findViewById<TextView>(R.id.titleTxt).text.toString())
        assertTrue(shownTexts(chat).contains("K3U000033"))
        assertTrue(chat.findViewById<View>(R.id.userMedia).isShown)
    }

    @Test
    fun newMessageOnARefusedTokenGoesToSignInWithoutACrash() {
        val main = feedback("support2@example.com", "support234")
        val crashes = mutableListOf<Throwable>()
        // Uncaught exceptions on this thread are collected instead of ending the test, so any
        // crash during the redirect shows up in the list.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // The backend refuses this token, which is what sends the app back to sign-in.
        SharedPreferencesManager(main).setSessionToken("expired")
        main.findViewById<View>(R.id.newMessageTxt).performClick()
        // The wait ends when the backend log records the categories call answered with 401 and the
        // chain of started activities ends at AuthActivity.
        waitUntil { Regex("getCategories/? -> 401").containsMatchIn(backendLog()) && followStarts(current()) is AuthActivity }
        settle(300)
        // The handler is cleared before asserting, so later code runs with no handler installed.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun chatPagesSendsCodeAndVideoAndOpensMedia() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = feedback("support@example.com", "support123")
        tap(main.screen().findViewById(R.id.messagesRecyclerView), "Звернення з історією")
        waitUntil { main.top() is ChatFragment && textView(main.screen(), "Повідомлення 12") != null }
        val chatView = main.screen()
        val list = chatView.findViewById<RecyclerView>(R.id.chat)
        // Scrolling toward the older end makes the chat load its next page, giving at least 12
        // messages.
        list.scrollToPosition(9)
        waitUntil { list.adapter!!.itemCount >= 12 }
        // The oldest message, Повідомлення 1, sits at the end of the list.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { textView(list, "Повідомлення 1") != null }

        list.scrollToPosition(0)
        settle(300)
        // Media in an admin message opens a viewer dialog, which is not a MaterialDialog.
        tapMedia(list, R.id.adminChatMedia)
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer !is MaterialDialog && viewer.isShowing)
        viewer.dismiss()

        chatView.findViewById<TextView>(R.id.inputNewMessage).text = "Ось відео"
        // The scanner reads an unknown code, and the test waits for the wrong-code dialog. Its
        // next-code button returns to the scanner, which then reads a valid code.
        scan(main, R.id.scanQRCodeInChat, "NOTACODE1")
        waitUntil { textView(dialogView(), main.getString(R.string.scan_error_wrong)) != null }
        dialogView().findViewById<View>(R.id.buttonScanNextCodeError).performClick()
        (main.top() as FragmentScanCode).handleResult(Result("K3U000032", null, null, BarcodeFormat.QR_CODE))
        waitUntil { main.top() is ChatFragment }
        chatView.findViewById<View>(R.id.addPhotoInChat).performClick()
        pick(main, DialogInterface.BUTTON_NEGATIVE, "EXTRA_VIDEO_PATH", File(main.cacheDir, "clip.mp4"))
        // The text, the code and the video go out together as one message.
        chatView.findViewById<View>(R.id.sendNewMessageInChat).performClick()
        waitUntil { textView(list, "Ось відео") != null }
        assertTrue(shownTexts(list).contains("K3U000032"))
        // Tapping the sent video in the chat opens OpenMediaFragment.
        tapMedia(list, R.id.userMedia)
        waitUntil { main.top() is OpenMediaFragment }
    }
}
