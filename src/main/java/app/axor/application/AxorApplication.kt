/*
 * Builds the Dagger application component and tracks internet connectivity so that changes reach
 * registered listeners. In onCreate it takes a first reading from ConnectionDetector into
 * previousConnectionStatus and stores a fresh ChangeNetworkNotificationManager in the companion.
 * On Lollipop and later it also registers a callback for cellular and Wi-Fi networks. Callback
 * events are posted to the main looper, and observers are told only when the status actually
 * flips, so previousConnectionStatus works as an edge detector shared by onAvailable and onLost.
 * Listeners add and remove themselves through the companion helpers.
 */
package app.axor.application

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import app.axor.di.components.ApplicationComponent
import app.axor.di.components.DaggerApplicationComponent
import app.axor.di.modules.ApplicationModule
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.managers.ConnectionDetector

class AxorApplication : MultiDexApplication() {

    companion object {

        private var manager: ChangeNetworkNotificationManager? = null

        /**
         * Registers on whatever the getter returns, so the observer only receives later
         * notifications once onCreate has stored a manager; before that each call works on a
         * separate new instance.
         */
        fun addConnectionObservable(observer: ChangeNetworkNotificationManager.ChangeNetworkNotificationListener) {
            changeNetworkNotificationManager?.addObservable(observer)
        }

        fun deleteConnectionObservable(observer: ChangeNetworkNotificationManager.ChangeNetworkNotificationListener) {
            changeNetworkNotificationManager?.deleteObservable(observer)
        }

        // Falls back to a fresh, unstored manager when none has been set yet
        var changeNetworkNotificationManager: ChangeNetworkNotificationManager?
            get() {
                return manager ?: ChangeNetworkNotificationManager()
            }
            set(value) {
                manager = value
            }

    }

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private var applicationComponent: ApplicationComponent? = null
    var connectionDetector: ConnectionDetector? = null
    /**
     * Holds the last status sent to observers, defaulting to true until onCreate reads the real
     * state; for example, if it starts false, a first onAvailable sends true, and a second
     * onAvailable for another network sends nothing.
     */
    internal var previousConnectionStatus: Boolean = true

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing in attachBaseContext makes classes in secondary dex files loadable before
        // onCreate, which already uses Dagger-generated classes.
        MultiDex.install(this)
    }

    fun getApplicationComponent(): ApplicationComponent? {
        return applicationComponent
    }

    override fun onCreate() {
        super.onCreate()
        // The component is built before anything else so that screens created afterwards can
        // obtain it; getApplicationComponent returns null until this runs.
        initAppComponent()
        connectionDetector = ConnectionDetector(this)
        connectionDetector?.let {
            previousConnectionStatus = it.isConnectionToInternet()
        }
        // Assigning a new manager replaces any earlier one, so observers added to a previous
        // manager are dropped.
        changeNetworkNotificationManager = ChangeNetworkNotificationManager()
        registerNetworkCallback()
    }

    private fun initAppComponent() {
        applicationComponent = DaggerApplicationComponent.builder()
            .applicationModule(ApplicationModule(this)).build()
    }

    private fun registerNetworkCallback() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val cm =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val builder = NetworkRequest.Builder()
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            // Network callbacks arrive off the main thread, so status checks and notifications are
            // posted here to keep every read and write of previousConnectionStatus, and every
            // observer call, on the main thread.
            val handler = Handler(Looper.getMainLooper())
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    handler.post {
                        if (!previousConnectionStatus) {
                            changeNetworkNotificationManager?.notifyAllObservers(true)
                            previousConnectionStatus = true
                        }
                    }
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    // This check runs on the callback thread before posting, so a lost network while
                    // another one (Wi-Fi or mobile data) remains active produces no notification at
                    // all.
                    val activeNetwork =
                        cm?.activeNetworkInfo
                    // Losing one network is not a disconnect while another one is still up
                    if (activeNetwork
                        != null && activeNetwork.isConnected && activeNetwork.isAvailable
                    ) {
                        return
                    }
                    handler.post {
                        if (previousConnectionStatus) {
                            changeNetworkNotificationManager?.notifyAllObservers(false)
                            previousConnectionStatus = false
                        }
                    }
                }
            }
            // The callback was assigned just above, so the non-null assertion holds; below
            // Lollipop nothing is registered, and the broadcast receiver handles notifications
            // instead.
            cm?.registerNetworkCallback(builder.build(), networkCallback!!)
        }
    }

}
