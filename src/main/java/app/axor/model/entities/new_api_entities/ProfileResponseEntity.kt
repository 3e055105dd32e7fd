/*
 * Holds a profile response that Gson reads from JSON: one user's info plus nullable lists of
 * invites, dealers and installers.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class ProfileResponseEntity(
    @SerializedName("userInfo") val userInfo: UserInfoEntity?,
    @SerializedName("invites") val invites: ArrayList<UserInfoEntity>?,
    @SerializedName("dealers") val dealers: ArrayList<UserInfoEntity>?,
    @SerializedName("installers") val installers: ArrayList<UserInfoEntity>?
)
