/*
 * Describes one special offer read by Gson: its title, end date, picture link, detail page link
 * and event type, all as strings.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

data class PromotionsExampleEntity(
    @SerializedName("NAME")
    val title: String,
    @SerializedName("ACTIVE_TO")
    val endDate: String,
    @SerializedName("LINK_PIC")
    val imageUrl: String,
    @SerializedName("DETAIL_SPECOFFER_PAGE_LINK")
    val webPageLink: String,
    @SerializedName("EVENT_TYPE")
    val eventType: String
)
