/*
 * A profile check reply: a status, a nullable check flag and a token.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class CheckProfileEntity(
    @SerializedName("status")
    var status: String?,

    @SerializedName("check")
    var check: Boolean?,

    @SerializedName("token")
    var token: String?,
)
