package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

/**
 * NEW API
 *
 */
data class LocationEntity(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("code") val code: String?
)
