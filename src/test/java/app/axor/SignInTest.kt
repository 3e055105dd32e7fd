/*
 * Checks sign-in on the e-mail and password screen. A valid dealer login stores a session token
 * and the dealer profile type. An empty field, a malformed e-mail and a wrong password each show
 * their own message and leave the user signed out on the same screen.
 */
package app.axor

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.axor.enums.ProfileType
import app.axor.managers.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Sign in with e-mail and password. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun dealerSignsInAndReachesMainScreen() {
        val main = signIn("dealer@example.com", "dealer123")
        val preferences = SharedPreferencesManager(main)
        // The token must be neither null nor empty.
        assertFalse(preferences.getSessionToken().isNullOrEmpty())
        assertEquals(ProfileType.DEALER, preferences.profileType)
    }

    @Test
    fun emptyFieldInvalidEmailAndWrongPasswordAreShown() {
        val auth = launch()
        val emailError = auth.findViewById<TextView>(R.id.email_error_txt)
        val signIn = auth.findViewById<View>(R.id.signInTxt)
        // With both fields empty, each field shows the empty-field error.
        signIn.performClick()
        assertEquals(auth.getString(R.string.edt_error_field_empty), emailError.text.toString())
        assertEquals(auth.getString(R.string.edt_error_field_empty), auth.findViewById<TextView>(R.id.password_error_txt).text.toString())

        auth.findViewById<EditText>(R.id.email_edt).setText("dealer.example.com")
        auth.findViewById<EditText>(R.id.password_edt).setText("wrong1")
        // An address without the at sign fails the format check.
        signIn.performClick()
        assertEquals(auth.getString(R.string.edt_error_field_email_invalid), emailError.text.toString())

        auth.findViewById<EditText>(R.id.email_edt).setText("dealer@example.com")
        signIn.performClick()
        // The wrong password is refused by the backend, and the refusal arrives as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Невірний пароль", ShadowToast.getTextOfLatestToast())
        // No activity was started from the auth screen, and no token was stored.
        assertSame(auth, followStarts(current()))
        assertNull(SharedPreferencesManager(auth).getSessionToken())
    }
}
