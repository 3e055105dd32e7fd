/*
 * Holds one scan-history entry that Gson reads from JSON, and it can also be passed through Java
 * serialization.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserHistoryEntity(
    val location: String?,
    @SerializedName("code") val qrCode: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("scanDate") val scanDate: String?,
    @SerializedName("points") val points: String?,
    @SerializedName("provided") val isProvided: Boolean?,
    @SerializedName("scannedBy") val scannedBy: UserInfoHistoryEntity?,
    @SerializedName("scannedTo") val scannedTo: UserInfoHistoryEntity?,
    @SerializedName("eventDate") val eventDate: String?

) : Serializable
