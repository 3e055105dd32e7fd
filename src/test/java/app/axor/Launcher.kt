package app.axor

import org.junit.Test
import org.junit.runner.RunWith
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
        launch()
        settle(3000)
        val activity = followStarts(current())
        println("Screen: " + activity.javaClass.simpleName)
        shownTexts(activity.window.decorView).forEach { println("  " + it) }
    }
}
