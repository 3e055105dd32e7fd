/*
 * Screen callback reporting that a contact submission completed successfully.
 */
package app.axor.view.mvpviews

interface AddContactView : BaseView {
    fun onSendedSuccessful()
}
