/*
 * Writes a debug log line under a fixed tag; a null message logs as "null".
 */
package app.axor.utils

import android.util.Log

class AxorLogger {
    companion object {
        fun showLog(message: String?) {
            Log.d("JaneQ", message.toString())
        }
    }
}
