/*
 * Location picker contract that receives nullable country and city lists, both optional overrides.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.LocationEntity

interface LocationView : BaseView {
    fun showCounties(countries: ArrayList<LocationEntity>?): Unit = Unit
    fun showCities(cities: ArrayList<LocationEntity>?): Unit = Unit
}
