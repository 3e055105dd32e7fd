package app.axor

import app.axor.enums.ProfileType
import app.axor.managers.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2: sign in with e-mail and password. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun dealerSignsInAndReachesMainScreen() {
        val main = signIn("dealer@example.com", "dealer123")
        val preferences = SharedPreferencesManager(main)
        assertFalse(preferences.getSessionToken().isNullOrEmpty())
        assertEquals(ProfileType.DEALER, preferences.profileType)
    }
}
