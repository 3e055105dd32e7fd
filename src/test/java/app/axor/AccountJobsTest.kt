/*
 * Robolectric tests that drive the account screens the way a user would: they tap views by id,
 * type into fields and read toasts and error texts. Each test starts from launch or signIn and
 * moves on through followStarts, which starts every activity the shown one asked for. waitUntil
 * and settle run the main looper so network answers can reach the screen before anything is
 * asserted. SMS codes are read back from the backend log, so a test types the real code without
 * reading it on screen.
 */
package app.axor

import android.app.Activity
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.ACTION_UP
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.axor.enums.Languages
import app.axor.enums.ProfileType
import app.axor.managers.SharedPreferencesManager
import app.axor.view.activities.AuthActivity
import app.axor.view.activities.MainActivity
import app.axor.view.activities.RestorePasswordActivity
import app.axor.view.activities.SignUpClientActivity
import app.axor.view.activities.SignUpDealerActivity
import app.axor.view.activities.SignUpInstallerActivity
import app.axor.view.activities.SignUpSmsConfirmActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.airbnb.lottie.LottieAnimationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Language, restore password, sign-up (choice, tutorial, client, dealer, installer, SMS), logout. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * These helpers look views up by id on the given activity and throw if that id is not in its
     * current layout.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The toast record is reset first, so a toast left over from an earlier step cannot satisfy
     * the wait. The action must raise a toast within waitUntil's 15-second default, or the test
     * fails.
     */
    private fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** The SMS codes the stand-in "sent" to [phone], oldest first (it writes them to its log). */
    private fun smsCodes(phone: String): List<String> =
        backendLog().lines()
            .mapNotNull { Regex("SMS to \\+$phone: code (\\d{6})").find(it)?.groupValues?.get(1) }

    /**
     * Taps the sign-up link on the launched screen, then starts the choice screen it requested.
     */
    private fun signUpChoice() = followStarts(launch().apply { tap(R.id.signUpTxt) })

    /** Sign-up choice -> [card] -> its tutorial (animation shown, last page) -> the role's sign-up screen. */
    private fun signUpScreen(card: Int, choice: Activity = signUpChoice()): Activity {
        // A card must be selected before next. With none, next only toasts, as the role-choice
        // test checks.
        choice.tap(card)
        choice.tap(R.id.nextTxt)
        val tutorial = followStarts(choice)
        val animation = tutorial.findViewById<LottieAnimationView>(R.id.tutorialLottieAnimationView)
        // Paging waits until the tutorial's animation has loaded.
        waitUntil { animation.composition != null }
        val pager = tutorial.findViewById<ViewPager>(R.id.tutorialPager)
        // Jumps straight to the last page: a count of 4 gives item 3. Continue is tapped only
        // after the page change settles.
        pager.currentItem = pager.adapter!!.count - 1
        settle(400)
        tutorial.tap(R.id.continueTxt)
        // Settling after the start lets the sign-up screen finish its first requests before
        // callers read it.
        return followStarts(tutorial).also { settle(300) }
    }

    /** The client form filled in and sent; returns the screen that opens. */
    private fun signUpClient(email: String, phone: String, reentered: String = "secret1"): Activity {
        val screen = signUpScreen(R.id.clientCheckContainer)
        // Waits until the screen has put +380 in the phone field, and only then types over it.
        waitUntil { screen.text(R.id.phone_edt) == "+380" }
        screen.type(R.id.email_edt, email)
        screen.type(R.id.phone_edt, phone)
        screen.type(R.id.password_edt, "secret1")
        // Passing a value other than secret1 lets a test check the mismatch error.
        screen.type(R.id.reenter_password_edt, reentered)
        screen.tap(R.id.next_txt)
        settle(300)
        return screen
    }

    @Test
    fun languageFromSignInPopupAndSettings() {
        val auth = launch()
        auth.tap(R.id.selectLangContainer)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly with the Russian item, as a tap on that entry would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.rusAction))
        settle(300)
        // The activity is read through current, the resumed one, so the checks see whichever
        // instance is on screen after the change.
        val ru = current()
        assertEquals("ru", ru.resources.configuration.locales[0].language)
        assertEquals(ru.getString(R.string.language_full_ru), ru.text(R.id.selectedLangTxt))
        ru.type(R.id.email_edt, "user@example.com")
        ru.type(R.id.password_edt, "wrong1")
        // After the switch to Russian, a wrong password must produce this exact Russian toast
        // text.
        assertEquals("Неверный пароль", toastAfter { ru.tap(R.id.signInTxt) })

        ru.type(R.id.password_edt, "user123")
        ru.tap(R.id.signInTxt)
        // followStarts runs inside the wait, so the start of MainActivity is picked up once the
        // sign-in answer has arrived.
        waitUntil { followStarts(current()) is MainActivity }
        val main = settings()
        main.tap(R.id.appLanguageContainer)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        settle(300)
        // Position 1 in the dialog's list is the entry the next assertions expect to be Ukrainian.
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle(500)
        // Both the stored enum (UKR) and the shown locale code (uk) are checked.
        assertEquals(Languages.UKR, SharedPreferencesManager(main).language)
        assertEquals("uk", current().resources.configuration.locales[0].language)
    }

    @Test
    fun languagePickedOnSignInStaysWhenTheNetworkCountryMatchesTheStoredOne() {
        // The network country is set to kz before launch, so start-up already sees it. The
        // language picked later must still be the one stored and shown.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("kz")
        val auth = launch()
        auth.tap(R.id.selectLangContainer)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.ukrAction))
        settle(300)
        assertEquals(Languages.UKR, SharedPreferencesManager(auth).language)
        assertEquals("uk", current().resources.configuration.locales[0].language)
    }

    /** Signed-in main screen -> home's profile button -> profile's settings icon. */
    private fun settings(): Activity {
        val main = current()
        settle()
        main.tap(R.id.buttonProfile)
        // The safe call counts a view that is not inflated yet as not shown, so the wait keeps
        // polling instead of throwing.
        waitUntil { main.findViewById<View>(R.id.settingsImg)?.isShown == true }
        settle()
        main.tap(R.id.settingsImg)
        waitUntil { main.findViewById<View>(R.id.logoutTxt)?.isShown == true }
        return main
    }

    @Test
    fun restorePasswordSendsForAKnownEmail() {
        val restore = followStarts(launch().apply { tap(R.id.forgotPassTxt) })
        assertTrue(restore is RestorePasswordActivity)
        restore.tap(R.id.recoverPassTxt)
        // An empty email first yields the empty-field error text.
        assertEquals(restore.getString(R.string.edt_error_field_empty), restore.text(R.id.email_error_txt))
        restore.type(R.id.email_edt, "user@example.com")
        assertEquals(restore.getString(R.string.recover_pass_sent), toastAfter { restore.tap(R.id.recoverPassTxt) })
    }

    @Test
    fun signUpChoiceOpensTheRolesTutorialThenItsSignUpScreen() {
        val choice = signUpChoice()
        // With no role selected, next only toasts select_role. The same choice screen is then
        // reused for all three roles in turn.
        assertEquals(choice.getString(R.string.select_role), toastAfter { choice.tap(R.id.nextTxt) })
        assertTrue(signUpScreen(R.id.clientCheckContainer, choice) is SignUpClientActivity)
        assertTrue(signUpScreen(R.id.installerCheckContainer, choice) is SignUpInstallerActivity)
        assertTrue(signUpScreen(R.id.dealerCheckContainer, choice) is SignUpDealerActivity)
    }

    @Test
    fun clientSignUpIsCheckedThenGoesToSmsConfirm() {
        // The mismatched re-entry is checked first. Fixing it and tapping next again must reach
        // SMS confirmation.
        val screen = signUpClient("client.retyped@example.com", "+380501230006", reentered = "secret2")
        assertEquals(screen.getString(R.string.edt_error_field_reenter_password), screen.text(R.id.reenter_password_error_txt))
        screen.type(R.id.reenter_password_edt, "secret1")
        screen.tap(R.id.next_txt)
        waitUntil { followStarts(screen) is SignUpSmsConfirmActivity }
    }

    @Test
    fun dealerAndInstallerSignUpWithCountryPrefixAndTerms() {
        val choice = signUpChoice()
        // n is 7 for the dealer and 8 for the installer, so each role gets its own email and
        // phone; the installer, for example, uses phone +380501230008.
        for ((card, n) in listOf(R.id.dealerCheckContainer to 7, R.id.installerCheckContainer to 8)) {
            val screen = signUpScreen(card, choice)
            val country = screen.findViewById<AutoCompleteTextView>(R.id.country_edt)
            // The full country list must hold four entries before anything is typed.
            waitUntil { country.adapter.count == 4 }
            screen.type(R.id.first_name_edt, "Тест")
            screen.type(R.id.email_edt, "partner.terms$n@example.com")
            // A name that is not in the list must be refused with the pick-from-list error.
            country.setText("Атлантида")
            screen.tap(R.id.sign_up_txt)
            assertEquals(screen.getString(R.string.edt_error_pick_country_prom_list), screen.text(R.id.country_error_txt))

            country.setText("Укр")
            // Typing the prefix filters the list down to one entry.
            waitUntil { country.adapter.count == 1 }
            country.showDropDown()
            settle(300)
            // Down selects the first dropdown item, then Enter down and up confirm it, as a
            // hardware keyboard would. The pick must fill +380 into the phone field.
            for ((action, key) in listOf(ACTION_DOWN to KEYCODE_DPAD_DOWN, ACTION_DOWN to KEYCODE_ENTER, ACTION_UP to KEYCODE_ENTER))
                country.dispatchKeyEvent(KeyEvent(action, key))
            waitUntil { screen.text(R.id.phone_edt) == "+380" }
            assertEquals("Україна", country.text.toString())
            screen.tap(R.id.sign_up_txt)
            settle(300)
            // With only the prefix, the phone still counts as empty.
            assertEquals(screen.getString(R.string.edt_error_field_empty), screen.text(R.id.phone_error_txt))
            screen.type(R.id.phone_edt, "+38050123000$n")
            screen.tap(R.id.sign_up_txt)
            settle(300)
            // Until the terms are accepted, the form starts nothing, even with every field valid.
            assertNull(shadowOf(screen).peekNextStartedActivity())

            screen.tap(R.id.conditions_button)
            val terms = followStarts(screen)
            // The terms screen must load the ua HTML asset.
            assertEquals("file:///android_asset/terms_ua.html", shadowOf(terms.findViewById<android.webkit.WebView>(R.id.termsWebView)).lastLoadedUrl)
            terms.tap(R.id.acceptActionTxt)
            // The terms activity's result code and data are handed to the form by hand, and the
            // form must then tick the checkbox.
            shadowOf(screen).receiveResult(terms.intent, shadowOf(terms).resultCode, shadowOf(terms).resultIntent)
            assertTrue(screen.findViewById<CheckBox>(R.id.conditions_checkbox).isChecked)
            screen.tap(R.id.sign_up_txt)
            waitUntil { followStarts(screen) is SignUpSmsConfirmActivity }
        }
    }

    @Test
    fun smsCodeConfirmsAndRegistersTheClient() {
        signUpClient("client.sms@example.com", "+380501230018")
        waitUntil { followStarts(current()) is SignUpSmsConfirmActivity }
        val sms = current()
        // After the first send, the toast is sms_code_sent formatted with 4. One resend changes it
        // to 3.
        waitUntil { ShadowToast.getTextOfLatestToast() == sms.getString(R.string.sms_code_sent, 4) }
        assertEquals(sms.getString(R.string.sms_code_sent, 3), toastAfter { sms.tap(R.id.smsResendButton) })
        // The last code logged for this phone is the one sent by the resend.
        val code = smsCodes("380501230018").last()
        val digits = listOf(R.id.smsDigit1, R.id.smsDigit2, R.id.smsDigit3, R.id.smsDigit4, R.id.smsDigit5, R.id.smsDigit6)
        // Fills digits 2 to 6 and leaves the first empty, which must be refused as incomplete.
        digits.drop(1).forEachIndexed { i, id -> sms.type(id, code[i + 1].toString()) }
        assertEquals(sms.getString(R.string.must_write_all_fields), toastAfter { sms.tap(R.id.smsCodeAcceptButton) })
        // Shifting each digit by one mod 10 (9 becomes 0, 3 becomes 4) gives a full code that
        // differs in every place.
        digits.forEachIndexed { i, id -> sms.type(id, ((code[i] - '0' + 1) % 10).toString()) }
        assertEquals("Невірний код підтвердження", toastAfter { sms.tap(R.id.smsCodeAcceptButton) })
        digits.forEachIndexed { i, id -> sms.type(id, code[i].toString()) }
        sms.tap(R.id.smsCodeAcceptButton)
        waitUntil { followStarts(current()) is MainActivity }
        val preferences = SharedPreferencesManager(current())
        // Registration must leave a non-empty session token and the client profile type in
        // preferences.
        assertTrue(!preferences.getSessionToken().isNullOrEmpty())
        assertEquals(ProfileType.CLIENT, preferences.profileType)
    }

    @Test
    fun logoutFromSettingsAndOnARefusedToken() {
        signIn("user@example.com", "user123")
        val main = settings()
        main.tap(R.id.logoutTxt)
        waitUntil { followStarts(current()) is AuthActivity }
        // Logout must clear the stored token.
        assertNull(SharedPreferencesManager(main).getSessionToken())

        val auth = current()
        auth.type(R.id.email_edt, "user@example.com")
        auth.type(R.id.password_edt, "user123")
        auth.tap(R.id.signInTxt)
        waitUntil { followStarts(current()) is MainActivity }
        val again = current().also { settle() }
        // Stores a token the server refuses. The next request, from the profile button, must
        // return to sign-in and clear the token.
        SharedPreferencesManager(again).setSessionToken("expired")
        again.tap(R.id.buttonProfile)
        waitUntil { followStarts(current()) is AuthActivity }
        assertNull(SharedPreferencesManager(again).getSessionToken())
    }
}
