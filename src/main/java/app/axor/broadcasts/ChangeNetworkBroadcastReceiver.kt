/*
 * Listens for connectivity-change broadcasts and, on devices older than Lollipop, forwards an
 * internet up/down flip to the application's shared notification manager. Each broadcast re-reads
 * ConnectionDetector, shifts the last reading into previousConnectState and compares the two.
 */
package app.axor.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.axor.application.AxorApplication
import app.axor.managers.ConnectionDetector

class ChangeNetworkBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * This flag lives in the companion and is shared by every receiver instance, so only the
         * first matching broadcast in the process is skipped.
         */
        var isRegisteredNetworkBroadcast = false
        val ACTION_CHANGE_NETWORK_CONNECTION = "android.net.conn.CONNECTIVITY_CHANGE"
    }

    private var connectionDetector: ConnectionDetector? = null
    private var previousConnectState = true
    private var isConnectedNow = true
    override fun onReceive(context: Context, intent: Intent) {
        if (!(intent.action == null || intent.action != ACTION_CHANGE_NETWORK_CONNECTION)) {
            // The first broadcast only marks the receiver as registered
            if (isRegisteredNetworkBroadcast) {
                connectionDetector = ConnectionDetector(context)
                previousConnectState = isConnectedNow
                isConnectedNow = connectionDetector!!.isConnectionToInternet()
                // Newer versions get their updates from the application's network callback. Here a
                // notification is sent only on a change: a previous reading of true and a new one
                // of false sends false once.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && isConnectedNow != previousConnectState) {
                    AxorApplication.changeNetworkNotificationManager?.notifyAllObservers(isConnectedNow)
                }
            } else isRegisteredNetworkBroadcast = true
        }

    }
}
