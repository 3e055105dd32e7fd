/*
 * Reports a successful profile edit submission; implementers must supply the body.
 */
package app.axor.view.mvpviews

interface EditProfileView: BaseView {
    fun onSendedSuccessful()
}
