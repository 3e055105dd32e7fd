/*
 * Callback contract for password recovery: either an error message or confirmation of sending.
 */
package app.axor.view.mvpviews

interface RestorePassView : BaseView {
    fun onRecoverError(message: String?)
    fun onNewPasswordSent()
}
