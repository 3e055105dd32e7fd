/*
 * Success and error callbacks for message sending, code confirmation and registration, each a
 * no-op by default.
 */
package app.axor.view.mvpviews

interface SignUpWithSmsView : BaseView {
    fun onMessageSent(attempts: Int) {}
    fun onMessageSendError(message: String?) {}
    fun onCodeConfirmed() {}
    fun onCodeConfirmError(message: String?) {}
    fun onRegistrationSuccess() {}
    fun onRegistrationError(message: String?) {}
}
