/*
 * The payload of a registration reply: the type of the new user.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class PayloadEntity(
    @SerializedName("userType") val userType: String?
)
