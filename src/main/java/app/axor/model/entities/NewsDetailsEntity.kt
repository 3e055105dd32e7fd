/*
 * Holds one page of news read by Gson: the total count, the page count and the news items.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

data class NewsDetailsEntity(
    @SerializedName("TOTAL_NEWS_COUNT")
    val totalCount: Int?,
    @SerializedName("PAGE_COUNT")
    val pageCount: Int?,
    @SerializedName("NEWS")
    val news: ArrayList<NewsEntity>?
)
