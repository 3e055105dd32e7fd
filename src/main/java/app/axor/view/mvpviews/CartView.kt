/*
 * Cart screen contract that receives the refreshed product list and total after each cart change.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.ProductEntity

interface CartView: BaseView {

    /**
     * Only this callback accepts a null product list.
     */
    fun showCart(products: ArrayList<ProductEntity>?, total: String?)
    fun onRemovedFormCart(products: ArrayList<ProductEntity>?, total: String?)
    fun onChangeProductQuantity(products: ArrayList<ProductEntity>?, total: String?)
    fun showGetCartLoading()
    fun hideGetCartLoading()
}
