/*
 * Gson-mapped holder for a response's status and token strings; either may be null.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class EditEntity(
        @SerializedName("status")
        var status: String?,
        @SerializedName("token")
        var token: String?
)
