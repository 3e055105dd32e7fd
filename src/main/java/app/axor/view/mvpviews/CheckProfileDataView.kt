/*
 * Profile check callbacks for errors, validity and loaded user info, all empty by default.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.UserInfoEntity

interface CheckProfileDataView : BaseView {
   fun onProfileDataError(message: String?) {}
   fun onProfileDataResult(isValid: Boolean) {}
   fun onProfileInfoLoaded(userInfo: UserInfoEntity?){}
}
