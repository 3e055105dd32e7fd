/*
 * Holds the user's NAME, LAST_NAME and SECOND_NAME from JSON, and any of them may be null.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

data class HomeUserInfoEntity (
    @SerializedName(value = "NAME")
    val name: String?,
    @SerializedName(value = "LAST_NAME")
    val lastName: String?,
    @SerializedName(value = "SECOND_NAME")
    val fatherName: String?,
)
