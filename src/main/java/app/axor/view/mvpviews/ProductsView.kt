/*
 * View contract receiving a products response plus a flag marking whether it is a refresh.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.ProductsResponseEntity

interface ProductsView : BaseView {
    fun showProducts(productsDetails: ProductsResponseEntity?, isRefreshing: Boolean)
}
