/*
 * Sign-in outcome callbacks, both empty by default, so overriding them is optional.
 */
package app.axor.view.mvpviews

interface AuthView : BaseView{
  fun onSignInSuccessful() {}
  fun onSignInFailed(message: String?) {}
}
