/*
 * A registration check reply: a status plus a list of errors, both nullable.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CheckRegEntity(
    @SerializedName("status")
    var status: String?,

    @SerializedName("errors")
    var errors: ArrayList<ErrorEntity>?,
)
