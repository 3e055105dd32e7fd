/*
 * Keeps a map of connectivity listeners and passes each connected or disconnected state to every
 * one of them.
 */
package app.axor.managers

import java.util.HashMap
import javax.inject.Inject

class ChangeNetworkNotificationManager @Inject constructor() {

    /**
     * Entries are keyed by the listener's hash code, so registering the same object twice keeps a
     * single entry, and removal needs that same object.
     */
    private val observales = HashMap<String, ChangeNetworkNotificationListener>()

    fun notifyAllObservers(isConnected: Boolean){
        val iterator = observales.entries.iterator()
        while (iterator.hasNext()){
            val map = iterator.next()
            val key = map.key
            // Each listener is called synchronously on the caller's thread, in HashMap iteration
            // order.
            observales[key]!!.onNetworkStateChangeListener(isConnected)
        }
    }

    fun addObservable(observer: ChangeNetworkNotificationListener){
        observales[getKeyForObserver(observer)] =  observer
    }

    fun deleteObservable(observer: ChangeNetworkNotificationListener){
        observales.remove(getKeyForObserver(observer))
    }

    private fun getKeyForObserver(observer: ChangeNetworkNotificationListener): String{
        return "javaClass".plus(observer.hashCode())
    }

    interface ChangeNetworkNotificationListener {
        fun onNetworkStateChangeListener(isConnected: Boolean)
        fun handleConnectionLayouts()
    }
}
