/*
 * Callback contract delivering a string list and a list of user entities to the view.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.UserInfoEntity

import java.util.ArrayList

interface ScanPickSpkView : BaseView {
    /**
     * Both methods default isNeedRewriteCache to true, so a call that omits it passes true.
     */
    fun showSpkList(
        spkList: ArrayList<String>?,
        isNeedRewriteCache: Boolean = true
    )

    fun showUsers(
        users: ArrayList<UserInfoEntity>?,
        isNeedRewriteCache: Boolean = true
    )
}
