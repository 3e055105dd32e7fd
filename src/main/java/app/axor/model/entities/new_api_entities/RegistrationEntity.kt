/*
 * Gson fills these fields from a registration reply, and any key missing from the JSON stays null.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class RegistrationEntity(
    @SerializedName("status") val status: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("payload") val payload: PayloadEntity?,
    @SerializedName("errors") val errors: List<ErrorEntity>?,
    @SerializedName("error") val error: String?
)
