/*
 * Reports whether any network known to the system is currently connected.
 */
package app.axor.managers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import javax.inject.Inject

class ConnectionDetector @Inject constructor(
        private val context: Context
) {
    fun isConnectionToInternet(): Boolean {
        // If the service is missing or the network array is null, the method falls through to
        // false. Otherwise the first network in CONNECTED state returns true, whatever its type.
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        if (connectivity != null) {
            val info = connectivity.allNetworkInfo
            if (info != null) {
                for (i in info.indices) {
                    if (info[i].state == NetworkInfo.State.CONNECTED) return true
                }
            }
        }
        return false

    }

    val isConnectionToInternet: Boolean
        @JvmName("isConnectionToInternetProperty") get() = isConnectionToInternet()
}
