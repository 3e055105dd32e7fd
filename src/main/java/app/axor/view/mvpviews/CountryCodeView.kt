/*
 * Single callback that delivers one country code entity to the implementing screen.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.CountryCodeEntity

interface CountryCodeView: BaseView {
    fun showCountryCode(code: CountryCodeEntity?)
}
