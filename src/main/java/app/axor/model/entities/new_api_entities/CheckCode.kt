/*
 * Pairs a status with a code, read from JSON keys of the same names.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class CheckCode(
    @SerializedName("status")
    val status: String,
    @SerializedName("code")
    val code: String
)
