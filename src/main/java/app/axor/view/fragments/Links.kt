/*
 * The catalogue page links, one for each app language.
 */
package app.axor.view.fragments

import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName("ru") val ru: String?,
    @SerializedName("ua") val ua: String?
)
