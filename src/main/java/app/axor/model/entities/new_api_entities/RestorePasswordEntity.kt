/*
 * Gson maps a password-restore reply to a status string and a mutable list of errors.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class RestorePasswordEntity(
    @SerializedName("status") var status: String?,
    @SerializedName("errors") var errors: ArrayList<ErrorEntity>?
)
