/*
 * Callback that hands over a scanned code as a string.
 */
package app.axor.interfaces

interface ScanCallBack {
    fun sendCode(code: String?)
}
