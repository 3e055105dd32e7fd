/*
 * Result of a scan as Gson reads it, with status, type and points all kept as strings.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

class ScanResponseEntity(
    @SerializedName("status")
    val status: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("points")
    val points: String
)
