/*
 * New-message contract: supplies categories, then reports failure, or success with an id and
 * title.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.CategoriesItem

interface NewMessageView: BaseView {
    fun getCategories(categories: ArrayList<CategoriesItem>)
    fun onFailure()
    fun onSuccess(id: String, title: String)
}
