/*
 * View contract for receiving a product amount that may be null.
 */
package app.axor.view.mvpviews

interface ProductsAmountView : BaseView {
    fun showProductsAmount(amount: Int?)
}
