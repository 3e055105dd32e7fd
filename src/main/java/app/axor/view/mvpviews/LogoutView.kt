/*
 * Single required callback that the implementing screen runs to carry out logout.
 */
package app.axor.view.mvpviews

interface LogoutView : BaseView{
    fun logout()
}
