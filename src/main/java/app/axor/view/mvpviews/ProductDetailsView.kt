/*
 * Product page contract: shows one product, then the cart list after adding, with its own loading
 * pair.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.ProductEntity

interface ProductDetailsView : BaseView {

    fun showProductDetails(productEntity: ProductEntity?)

    fun onAddedToCart(products: ArrayList<ProductEntity>?)
    fun showAddCartLoading()
    fun hideAddCartLoading()
}
