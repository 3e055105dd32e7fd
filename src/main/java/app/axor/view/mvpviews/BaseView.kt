/*
 * Shared loading, connection and error callbacks; every method does nothing by default.
 */
package app.axor.view.mvpviews

interface BaseView {
  fun showLoading() {}
  fun hideLoading() {}
  fun onConnectionError() {}
  fun handleConnectionLayouts() {}
  fun showErrorMessage(message: String?) {}
}
