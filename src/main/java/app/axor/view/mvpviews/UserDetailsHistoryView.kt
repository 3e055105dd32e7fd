/*
 * Callback contract that delivers a list of user history entities to the view.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.UserHistoryEntity

import java.util.ArrayList

interface UserDetailsHistoryView : BaseView {
    fun showUserHistory(history: ArrayList<UserHistoryEntity>?)
}
