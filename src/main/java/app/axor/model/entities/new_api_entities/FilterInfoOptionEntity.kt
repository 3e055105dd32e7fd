/*
 * One option a filter offers: an id, a code and a name.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FilterInfoOptionEntity(
    @SerializedName("id") val id: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("name") val name: String?
) : Serializable
