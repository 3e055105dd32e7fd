/*
 * Scan result callbacks: success arguments default to null, and the last two hooks are no-ops.
 */
package app.axor.view.mvpviews

interface ScanView : BaseView {
    fun onScanSuccess(count: String? = null, type: String? = null)
    fun onScanDenied(message: String?)
    fun showPickSpkDialog() {}
    fun addScanCodeToMessage(code: String?) {}
}
