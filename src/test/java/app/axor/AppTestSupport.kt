package app.axor

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.axor.view.activities.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Does the host's part at process start that Robolectric leaves out: creates the content providers
 * that the manifest declares (Firebase starts from one).
 */
fun startProviders() {
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
}

private var resumed: Activity? = null

/** The activity on top, as the user sees it. */
fun current(): Activity = resumed!!

/**
 * Does the host's part of a tap on the app's icon: starts the process's providers, then the
 * activity that the manifest names for MAIN/LAUNCHER and whatever it asks for. Returns the screen.
 */
fun launch(): Activity {
    startProviders()
    val app = RuntimeEnvironment.getApplication()
    app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) { resumed = activity }
        override fun onActivityCreated(activity: Activity, state: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    })
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    followStarts(Robolectric.buildActivity(cls, intent).setup().get())
    settle(500)
    return followStarts(current())
}

/** Signs in on the app's sign-in screen, as a user does, and returns the main screen. */
fun signIn(email: String, password: String): MainActivity {
    val auth = launch()
    auth.findViewById<EditText>(R.id.email_edt).setText(email)
    auth.findViewById<EditText>(R.id.password_edt).setText(password)
    auth.findViewById<View>(R.id.signInTxt).performClick()
    waitUntil { followStarts(current()) is MainActivity }
    settle()
    return current() as MainActivity
}

/** The screen shown in the main screen's fragment container. */
fun MainActivity.top(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentsContainerMain)

/** What the backend stand-in wrote to its log (SMS codes, pushes, requests); it lies beside the hosts file. */
fun backendLog(): String = File(File(System.getProperty("jdk.net.hosts.file")).parentFile, "backend.log").readText()

/** Runs the main looper until [done] holds (the app's requests go to the backend stand-in). */
fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(50)
    }
}

/** Lets pending requests finish and their answers reach the screen. */
fun settle(ms: Long = 1500) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}

/** Does the host's part: starts each activity that the shown one asks for, and returns the last. */
fun followStarts(first: Activity): Activity {
    var activity = first
    while (true) {
        val intent = shadowOf(activity).nextStartedActivity ?: return activity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        activity = Robolectric.buildActivity(cls, intent).setup().get()
    }
}

/** The texts a person sees on [view]'s screen: shown TextViews and the hints of empty fields. */
fun shownTexts(view: View): List<String> {
    if (!view.isShown) return emptyList()
    if (view is ViewGroup) return (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    if (view is TextView) {
        val text = if (view is EditText && view.text.isEmpty()) view.hint else view.text
        if (!text.isNullOrBlank()) return listOf(text.toString())
    }
    return emptyList()
}

/** Pulls [view] to refresh: the app's listener runs as after the gesture. */
fun pullDown(view: SwipeRefreshLayout) {
    val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (field.get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
