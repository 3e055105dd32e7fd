/*
 * Holds push notification switches per category plus a language, mapped by Gson. All fields are
 * mutable and default to null.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

data class PushesConfigEntity(
    @SerializedName("events")
    var isEvents: Boolean? = null,
    @SerializedName("news")
    var isNews: Boolean? = null,
    @SerializedName("scans")
    var isScans: Boolean? = null,
    @SerializedName("requests")
    var isRequests: Boolean? = null,
    @SerializedName("lang")
    var lang: String? = null
)
