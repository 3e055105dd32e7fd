/*
 * Registration-data check outcome: valid, or invalid with a message; both are optional overrides.
 */
package app.axor.view.mvpviews

interface CheckSignUpDataView : BaseView {
    fun onRegDataValid() {}
    fun onRegDataInvalid(message: String?) {}
}
