/*
 * Delivery-address and checkout contract: location lists for each address level, plus separate
 * loading pairs for address lookups and checkout.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.LocationEntity
import app.axor.model.entities.new_api_entities.ProductEntity

interface PostAddressView: BaseView {
    fun showRegions(regions: ArrayList<LocationEntity>?)
    fun showCities(cities: ArrayList<LocationEntity>?)
    fun showDeliveryDivisions(divisions: ArrayList<LocationEntity>?)
    fun showDeliveryServices(services: ArrayList<LocationEntity>?)
    fun showPostAddressLoading()
    fun hidePostAddressLoading()
    fun showCheckoutLoading()
    fun hideCheckoutLoading()
    /**
     * Supplies the balance and product list after a completed checkout.
     */
    fun onCheckoutSuccess(balance: String?, products: ArrayList<ProductEntity>?)
}
