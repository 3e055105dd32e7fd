/*
 * Callback contract for a successful removal, carrying the list of string ids.
 */
package app.axor.view.mvpviews

import java.util.ArrayList

interface RemoveContactView : BaseView {
    fun onRemoveSuccessful(ids: ArrayList<String>)
}
