package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * NEW API
 *
 */
class ManagerEntity(
        @SerializedName("header") var header: String?,
        @SerializedName("region") var region: String?,
        @SerializedName("name") var name: String?,
        @SerializedName("phone") var phone: ArrayList<String>?,
        @SerializedName("email") var email: ArrayList<String>?): Serializable
