/*
 * Receives one info entity to display; it has no default implementation.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.InfoEntity

interface InfoView: BaseView {
    fun showInfo(infoEntity: InfoEntity?)
}
