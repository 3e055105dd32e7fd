/*
 * View contract for profile info, history pages and invite results. Every method has an empty
 * default body, so an implementer overrides only the callbacks it needs.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.HistoryResponseEntity
import app.axor.model.entities.new_api_entities.ProfileResponseEntity

interface ProfileView : BaseView {
    fun showProfileInfo(userResponseEntity: ProfileResponseEntity?) {}
    fun showProfileHistory(isRefreshing: Boolean, historyResponseEntity: HistoryResponseEntity?) {}
    fun inviteActionSuccessful(id: String?) {}
    fun hideInviteLoading(id: String?) {}
}
