/*
 * Pairs the AUTH user info with the USER_CARD data, and either may be null.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

data class HomeUserResponseEntity (
    @SerializedName(value = "AUTH")
    val userInfo: HomeUserInfoEntity?,
    @SerializedName(value = "USER_CARD")
    val userCard: UserCardEntity?,
)
