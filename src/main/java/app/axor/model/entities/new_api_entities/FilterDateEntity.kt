/*
 * The bounds of a date filter, as seconds kept in text.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FilterDateEntity(
    @SerializedName("from") val from: String?,
    @SerializedName("to") val to: String?
) : Serializable {

    fun isEmptyDate(): Boolean = from.isNullOrEmpty() && to.isNullOrEmpty()
}
