/*
 * Receives the country list as address items; it has no default, so it must be implemented.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.AddressItemEntity

interface CountryView: BaseView {
    fun showCounties(countries: ArrayList<AddressItemEntity>?)
}
