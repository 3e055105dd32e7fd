/*
 * Gson-mapped error details with name, type and message strings, each null when absent from the
 * JSON.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

class ErrorEntity(
    @SerializedName("name") val name: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("message") val message: String?
)
