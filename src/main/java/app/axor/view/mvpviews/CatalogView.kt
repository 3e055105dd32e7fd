/*
 * Receives a loaded catalog link, which may be null; it has no default body.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.CatalogUrl

interface CatalogView: BaseView {
    fun onUrlLoaded(url:CatalogUrl?)
}
