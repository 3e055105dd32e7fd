/*
 * Holds the user's card from USER_CARD: the user id and the current budget, both nullable.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

data class UserCardEntity (
    @SerializedName(value = "userId")
    val userId: String?,
    @SerializedName(value = "currentBudget")
    val currentBudget: String?,
)
