/*
 * Holds a sign-in reply: a status, a token, the user type and an error text, all nullable.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class AuthEntity(

    @SerializedName("status")
    var status: String?,

    @SerializedName("token")
    var token: String?,

    @SerializedName("user_type")
    var userType: String?,

    @SerializedName("error")
    var error: String?
)
