/*
 * A country's dialing code, as text.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class CountryCodeEntity(
    @SerializedName("code") val code: String?
)
