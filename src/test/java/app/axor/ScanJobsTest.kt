/*
 * Drives the scan tab through Robolectric with dealer, client and installer accounts. Each test
 * signs in with the camera permission already granted and acts as the camera by passing a QR
 * result to FragmentScanCode.handleResult. resultDialog then waits for the dialog that reports the
 * outcome. The tests check the resulting point balances, queued codes and dealer/SPK choices on
 * the profile screen and through SharedPreferencesManager. The field main is set by openScanTab,
 * so openScanTab must run before any other helper.
 */
package app.axor

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.axor.managers.SharedPreferencesManager
import app.axor.view.activities.MainActivity
import app.axor.view.fragments.FragmentManualInputCode
import app.axor.view.fragments.FragmentScanCode
import app.axor.view.fragments.ProfileFragment
import app.axor.view.fragments.ScanHelpAnimFragment
import app.axor.view.fragments.ScanPickSpkFragment
import com.airbnb.lottie.LottieAnimationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Scan a QR code, type a code, pick SPK / dealer, scan help (own users and codes in seed.json). */
@RunWith(RobolectricTestRunner::class)
class ScanJobsTest {

    /**
     * Every helper below reads this field, so it holds nothing until openScanTab has run.
     */
    private lateinit var main: MainActivity

    /** Signs in, the user has granted the camera, taps the scan tab. */
    private fun openScanTab(email: String, password: String) {
        main = signIn(email, password)
        // The permission is granted before the tab is tapped, so the scan screen finds it already
        // held and opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        main.findViewById<View>(R.id.scancode_bottom_menu).performClick()
        settle()
    }

    /** The camera's part: the scanner view hands a decoded QR code to its handler. */
    private fun scan(code: String): Dialog {
        (main.top()!! as FragmentScanCode).handleResult(Result(code, null, null, BarcodeFormat.QR_CODE))
        // The outcome dialog is not shown synchronously by handleResult, so this waits for it.
        return resultDialog()
    }

    /** The host's part: the device loses its network. */
    private fun goOffline() =
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setDefaultNetworkActive(false)

    private fun resultDialog(): Dialog {
        // Only a dialog that is showing, carries a success or error message and is not the offline
        // dialog counts. This keeps an older dialog from an earlier step from being taken as the
        // result.
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.buttonShowPointsNoInternet) == null
                && (it.findViewById<View>(R.id.messageTxt) ?: it.findViewById<View>(R.id.errorMessageTxt)) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * createdFromResId is the drawable resource the image was set from, so each code type's
     * picture can be compared with an R.drawable id.
     */
    private fun Dialog.typeImage() = shadowOf(findViewById<ImageView>(R.id.typeImg).drawable).createdFromResId

    @Test
    fun dealerScansCodeGetsPointsAndUsedOrInvalidCodesAreRefused() {
        openScanTab("scan.dealer@example.com", "scan123")
        // first scan opens the SPK pick; the first SPK is taken
        assertTrue(main.top()!! is ScanPickSpkFragment)
        // Taking the pick moves on to the scanner, and settle(500) lets that fragment swap finish
        // before handleResult is called on the top fragment.
        main.findViewById<View>(R.id.pickActionTxt).performClick()
        settle(500)
        val success = scan("SJK300004")
        // The expected text is built from the same string template with 15 points, so the check
        // holds in any device language.
        assertEquals(main.getString(R.string.success_code_dialog_message, "15"), success.text(R.id.messageTxt))
        assertEquals(R.drawable.ic_code_success_dialog_image_k_3, success.typeImage())
        success.findViewById<View>(R.id.buttonScanNextCode).performClick()
        // Scanning the code that was just redeemed again gives scan_error_wrong.
        assertEquals(main.getString(R.string.scan_error_wrong), scan("SJK300004").text(R.id.errorMessageTxt))
        // A code the backend does not know gives scan_error_invalid instead.
        val invalid = scan("SJNOCODE1")
        assertEquals(main.getString(R.string.scan_error_invalid), invalid.text(R.id.errorMessageTxt))
        // the balance and the history have grown
        invalid.findViewById<View>(R.id.buttonShowPointsError).performClick()
        // There was one 15-point scan, so 115 means the balance was 100 before. The wait also
        // covers the profile screen loading.
        waitUntil { main.top()!! is ProfileFragment && main.findViewById<TextView>(R.id.pointsText).text == "115" }
        settle()
        assertTrue("+ 15" in shownTexts(main.top()!!.requireView()))
    }

    @Test
    fun clientScansWithoutSpkAndOfflineCodeIsQueued() {
        openScanTab("scan.user@example.com", "scan345")
        // A client account gets no dealer/SPK bar, so this test goes straight to scanning.
        assertEquals(View.GONE, main.findViewById<View>(R.id.dealerAndSpkContainer).visibility)
        val success = scan("SJSP00003")
        assertEquals(main.getString(R.string.success_code_dialog_message, "50"), success.text(R.id.messageTxt))
        assertEquals(R.drawable.ic_code_success_dialog_image_s_plus, success.typeImage())
        success.findViewById<View>(R.id.buttonScanNextCode).performClick()
        // After this line the next scan takes the offline path. That code is given in lower case
        // to show it is queued upper-cased.
        goOffline()
        (main.top()!! as FragmentScanCode).handleResult(Result("sjk300006", null, null, BarcodeFormat.QR_CODE))
        settle(500)
        // Here the no-internet dialog is the expected one, which is why resultDialog, which skips
        // that dialog, is not used.
        assertTrue(ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<View>(R.id.buttonShowPointsNoInternet) != null })
        // The queue holds exactly one entry, stored upper-cased.
        assertEquals(listOf("SJK300006"), SharedPreferencesManager(main).getNotSendCodesList().map { it.code })
    }

    @Test
    fun installerTypesCodeInNineCells() {
        openScanTab("scan.installer@example.com", "scan234")
        main.findViewById<View>(R.id.pickActionTxt).performClick()
        settle(500)
        // This switches from the camera to the nine-cell manual entry.
        main.findViewById<View>(R.id.handWriteCode).performClick()
        settle(500)
        val manual = main.top()!! as FragmentManualInputCode
        // The cells are listed row by row. The eight-character text below fills cells 0 to 7 and
        // leaves cell 8 empty.
        val cells = listOf(R.id.manualWriteCodeEditText00, R.id.manualWriteCodeEditText01, R.id.manualWriteCodeEditText02,
                R.id.manualWriteCodeEditText10, R.id.manualWriteCodeEditText11, R.id.manualWriteCodeEditText12,
                R.id.manualWriteCodeEditText20, R.id.manualWriteCodeEditText21, R.id.manualWriteCodeEditText22)
        "SJDL0000".forEachIndexed { i, c -> manual.requireView().findViewById<EditText>(cells[i]).setText(c.toString()) }
        // The dialogs shown so far are counted, because an incomplete code must open no new one.
        val dialogs = ShadowDialog.getShownDialogs().size
        manual.requireView().findViewById<View>(R.id.buttonAcceptCode).performClick()
        settle(500)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        // Filling the last cell completes the nine characters, SJDL00002.
        manual.requireView().findViewById<EditText>(cells[8]).setText("2")
        manual.requireView().findViewById<View>(R.id.buttonAcceptCode).performClick()
        val success = resultDialog()
        assertEquals(main.getString(R.string.success_code_dialog_message, "25"), success.text(R.id.messageTxt))
        assertEquals(R.drawable.ic_code_success_dialog_image_dl, success.typeImage())
        // the screen turns: the dialog goes with the view it was shown over
        main.recreate()
        settle()
        // After recreate the dialog from before the turn is no longer showing.
        assertFalse(success.isShowing)
    }

    @Test
    fun installerPicksDealerAndSpkForNextScans() {
        openScanTab("scan.installer@example.com", "scan234")
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        // One dealer group is listed, and its child list holds the SPKs.
        waitUntil { list.childCount == 1 }
        val spks = list.getChildAt(0).findViewById<RecyclerView>(R.id.childRecycler)
        // shownTexts gives the dealer's name followed by both SPKs, in list order.
        assertEquals(listOf("Гнатюк Богдан Ігорович", "СПК Скан-Північ", "СПК Скан-Південь"), shownTexts(list))
        // Child 1 is the second SPK, the southern one, which the assertions below expect.
        spks.getChildAt(1).performClick()
        main.findViewById<View>(R.id.pickActionTxt).performClick()
        settle(500)
        val preferences = SharedPreferencesManager(main)
        // The choice is persisted: the dealer's user id and the SPK name are read back from
        // preferences.
        assertEquals("121", preferences.getScanCodeDealer()?.userId)
        assertEquals("СПК Скан-Південь", preferences.getScanCodeSpkName())
        // The scan screen's SPK line is filled from the same template with the chosen name.
        assertEquals(main.getString(R.string.scan_code_spk_temp, "СПК Скан-Південь"), main.findViewById<TextView>(R.id.spkTxt).text)
        val success = scan("SJDL00005")
        assertEquals(main.getString(R.string.success_code_dialog_message, "30"), success.text(R.id.messageTxt))
        success.findViewById<View>(R.id.buttonScanNextCode).performClick()
        // offline, the pick screen shows the cached list with the stored pick
        goOffline()
        // Tapping the bar reopens the dealer/SPK pick while the device is offline.
        main.findViewById<View>(R.id.dealerAndSpkContainer).performClick()
        settle(500)
        val cached = main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<RecyclerView>(R.id.childRecycler)
        // Child 1, the SPK stored earlier, is the one checked.
        assertTrue(cached.getChildAt(1).findViewById<RadioButton>(R.id.childRadioBtn).isChecked)
    }

    @Test
    fun scanHelpPlaysItsAnimation() {
        openScanTab("scan.user@example.com", "scan345")
        // The help icon on the scan screen opens the animation screen.
        main.findViewById<View>(R.id.codeInfoTutorialImg).performClick()
        settle(500)
        assertTrue(main.top()!! is ScanHelpAnimFragment)
        // The wait ends only once the composition has loaded and playback has moved past frame 0.
        val animation = main.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
        // the asset is loaded and played (frames advance)
        waitUntil { animation.composition != null && animation.frame > 0 }
    }
}
