package app.axor

import android.app.Activity
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): Robolectric is the host here. Like a launcher, this starts the
 * activity that the manifest names for MAIN/LAUNCHER, starts whatever that asks for, and prints
 * the screen that opens. Left out of the test run; `-Dtest=Launcher` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        startProviders()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        var activity = followStarts(Robolectric.buildActivity(cls, intent).setup().get())
        settle(3000)
        activity = followStarts(activity)
        println("Screen: " + activity.javaClass.simpleName)
        shownTexts(activity.window.decorView).forEach { println("  " + it) }
    }
}
