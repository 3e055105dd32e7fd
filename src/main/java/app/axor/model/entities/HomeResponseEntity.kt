/*
 * Top-level home payload that Gson splits into user, special-offer and news parts by the
 * USERPARAM, SPEC_OFFERS and NEWS keys.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

data class HomeResponseEntity (
    @SerializedName(value = "USERPARAM")
    val homeUserResponseEntity: HomeUserResponseEntity,
    @SerializedName(value = "SPEC_OFFERS")
    val homePromotionsResponseEntity: HomePromotionsResponseEntity,
    @SerializedName(value = "NEWS")
    val homeNewsResponseEntity: HomeNewsResponseEntity,
)
