/*
 * One selected filter value. id and name are rewritten in place for a manual date range, and date
 * holds that range's bounds.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FilterValueEntity(
    @SerializedName("id") var id: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("date") val date: FilterDateEntity? = null,
    @SerializedName("type") val type: String? = null
) : Serializable
