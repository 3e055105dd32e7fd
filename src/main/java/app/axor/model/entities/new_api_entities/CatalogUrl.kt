/*
 * Pairs a status with a link; Gson maps status by its field name.
 */
package app.axor.model.entities.new_api_entities

import app.axor.view.fragments.Links

import com.google.gson.annotations.SerializedName

data class CatalogUrl(
    var status: String?,

    @SerializedName("link")
    val link: Links?,
)
