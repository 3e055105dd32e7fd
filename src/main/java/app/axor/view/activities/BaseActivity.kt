/*
 * Base for the app's activities: on create it registers itself with AxorApplication as a
 * connection observable and removes itself on destroy, and below API 21 it also registers a
 * network-change broadcast receiver for the activity's lifetime. After the subclass runs inject(),
 * it applies the stored UI language, or stores a default taken from the network country or the
 * device locale. It keeps a FragmentManager reference, the support one by default, plus the
 * current and previous fragments that showFragment uses to stack fragments in one container.
 */
package app.axor.view.activities

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.axor.application.AxorApplication
import app.axor.broadcasts.ChangeNetworkBroadcastReceiver
import app.axor.di.components.ApplicationComponent
import app.axor.enums.Languages
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager

import java.util.Locale

import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity(),
        ChangeNetworkNotificationManager.ChangeNetworkNotificationListener {

    /**
     * Registered and unregistered only when SDK_INT is below 21, and the static registration flag
     * is set just before registering.
     */
    private val changeNetworkBroadcastReceiver: ChangeNetworkBroadcastReceiver = ChangeNetworkBroadcastReceiver()
    /**
     * While this is null, showFragment reads a back stack count of 0 and commits nothing.
     */
    private var fragmentManagerRef: FragmentManager? = null

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager
    @Inject
    lateinit var connectionDetector: ConnectionDetector

    /**
     * Written only by showFragment: the old current fragment becomes previous and is hidden, and
     * optionally detached, by the next transaction.
     */
    protected var previousFragment: Fragment? = null
    protected var currentFragment: Fragment? = null

    protected abstract fun inject()

    protected fun getFragmentManagerRef(): FragmentManager? = fragmentManagerRef

    protected fun setFragmentManager(fragmentManager: FragmentManager?) {
        fragmentManagerRef = fragmentManager
    }

    override fun onNetworkStateChangeListener(isNetworkConnected : Boolean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AxorApplication.addConnectionObservable(this)
        fragmentManagerRef = supportFragmentManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val intentFilter = IntentFilter(ChangeNetworkBroadcastReceiver.ACTION_CHANGE_NETWORK_CONNECTION)
            ChangeNetworkBroadcastReceiver.isRegisteredNetworkBroadcast = true
            registerReceiver(changeNetworkBroadcastReceiver, intentFilter)
        }
        // Runs after super.onCreate and the receiver setup but before setDefaultLanguage, which
        // reads the injected preferences.
        inject()
        setDefaultLanguage()
    }

    private fun setDefaultLanguage() {
        if (!::sharedPreferencesManager.isInitialized) return
        // A saved language is applied right away; otherwise a default is only stored here, not
        // applied by this call.
        if (sharedPreferencesManager.hasLanguage()) {
            setLocal(sharedPreferencesManager.language)
        } else {
            try {
                val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // May be empty when there is no network, which falls through to RUS.
                val countryCode = telephonyManager.networkCountryIso
                Log.e("country", countryCode)
                // Ukraine's ISO country code is "ua"
                var language = if (countryCode == "ua") Languages.UKR else Languages.RUS
                sharedPreferencesManager.language = language

            } catch (e: Exception) {
                // Reached only if the system service lookup or cast throws; the device language
                // "uk" gives UKR and any other gives RUS.
                val language = when(Locale.getDefault().language) {
                    "uk" -> Languages.UKR
                    else -> Languages.RUS
                }
                sharedPreferencesManager.language = language
            }
        }
    }

    /**
     * Changes the shared Resources configuration in place, so only resources loaded after the call
     * use the new locale.
     */
    fun setLocal(lang: Languages) {
        val locale = when(lang){
            Languages.RUS -> Locale("ru")
            Languages.UKR -> Locale("uk")
        }
        val conf = resources.configuration
        conf.setLocale(locale)
        resources.updateConfiguration(conf, resources.displayMetrics)
    }

    override fun handleConnectionLayouts() {}

    val applicationComponent: ApplicationComponent
        get() = (application as AxorApplication).getApplicationComponent()!!

    /**
     * With needToRefreshBackStack, every entry is popped inclusively from the top down, for
     * example with 3 entries i = 2, 1, 0; pops run asynchronously before the new transaction. The
     * tag is the fragment's hashCode, so one instance always gets the same tag.
     */
    protected fun showFragment(fragmentsContainerId: Int, fragment: Fragment, needToRefreshBackStack: Boolean, withDetachingPrevious: Boolean) {
        val backStackEntryCount = fragmentManagerRef?.backStackEntryCount ?: 0
        var fragmentTransaction: FragmentTransaction? = null
        if (needToRefreshBackStack) {
            for (i in backStackEntryCount - 1 downTo 0) {
                val backStackEntryId = fragmentManagerRef?.getBackStackEntryAt(i)?.id
                fragmentManagerRef?.popBackStack(backStackEntryId ?: 0, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
        previousFragment = currentFragment
        currentFragment = fragment
        val fragmentTag = fragment.hashCode().toString()
        fragmentTransaction = fragmentManagerRef?.beginTransaction()
        fragmentTransaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (previousFragment != null) {
            fragmentTransaction?.hide(previousFragment!!)
            if (withDetachingPrevious && fragmentTransaction != null) {
                fragmentTransaction.detach(previousFragment!!)
            }
        }
        // Skipped after state is saved, which avoids the commit exception, but previous and
        // current fragments have already been reassigned.
        if (fragmentManagerRef != null && !fragmentManagerRef!!.isStateSaved && fragmentTransaction != null) {
            fragmentTransaction
                    .add(fragmentsContainerId, currentFragment!!, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commit()
        }
    }

    fun showLongToast(message: String?) {
        if (message.isNullOrEmpty()) return
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        AxorApplication.deleteConnectionObservable(this)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            unregisterReceiver(changeNetworkBroadcastReceiver)
    }

    protected fun isNetworkConnected() = connectionDetector.isConnectionToInternet
}
