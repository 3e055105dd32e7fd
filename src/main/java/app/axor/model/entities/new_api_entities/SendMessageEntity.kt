/*
 * Gson reads a send-message reply into these fields.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class SendMessageEntity(
    @SerializedName("status") val status: String?,
    @SerializedName("attempts") val attemptsCount: Int,
    @SerializedName("errors") val errors: List<ErrorEntity>?
)
