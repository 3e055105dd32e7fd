/*
 * Gson reads the SPEC_OFFER array and TOTAL_SPECOFFERS_COUNT; the count comes from the JSON, not
 * from the list size.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class HomePromotionsResponseEntity (
    @SerializedName(value = "TOTAL_SPECOFFERS_COUNT")
    val totalCount: Int,
    @SerializedName(value = "SPEC_OFFER")
    val promotions: ArrayList<PromotionsExampleEntity>
)
