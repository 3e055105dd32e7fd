/*
 * Checks where SplashActivity sends the user. It finishes straight away and starts AuthActivity
 * when no session token is stored, or MainActivity when one is.
 */
package app.axor

import org.robolectric.RuntimeEnvironment
import app.axor.managers.SharedPreferencesManager
import app.axor.view.activities.AuthActivity
import app.axor.view.activities.MainActivity
import app.axor.view.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher sends a signed-out user to sign in, a signed-in one to the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun startedBySplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        // This gives null if the splash started nothing.
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun signedOutUserIsSentToSignIn() {
        assertEquals(AuthActivity::class.java.name, startedBySplash())
    }

    @Test
    fun signedInUserIsSentToMainScreen() {
        // Storing a token before the splash is built is what makes the user count as signed in.
        SharedPreferencesManager(RuntimeEnvironment.getApplication()).setSessionToken("a-session")
        assertEquals(MainActivity::class.java.name, startedBySplash())
    }
}
