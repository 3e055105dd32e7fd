/*
 * A phone confirmation reply: a status and a list of errors, both nullable.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class ConfirmPhoneEntity(
    @SerializedName("status")
    val status: String?,

    @SerializedName("errors")
    val errors: List<ErrorEntity>?
)
