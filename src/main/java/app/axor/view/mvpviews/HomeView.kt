/*
 * The home screen combines news, promotion and base callbacks with a user data display.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.HomeUserResponseEntity

interface HomeView: BaseView, NewsView, PromotionsView {

    fun showUserData(homeUserResponseEntity: HomeUserResponseEntity?)
}
