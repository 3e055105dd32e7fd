/*
 * The user on the other side of a history entry: names and city, read with the same JSON keys as
 * UserInfoEntity.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserInfoHistoryEntity(
    @SerializedName("name") val name: String?,
    @SerializedName("surname") val lastName: String?,
    @SerializedName("patronymic") val fatherName: String?,
    @SerializedName("city") val city: String?
) : Serializable
