/*
 * Describes one news item read by Gson from keys such as NAME and LINK_PIC. Every field is
 * nullable.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

data class NewsEntity(
    @SerializedName("NAME")
    val title: String?,
    @SerializedName("DATE_CREATE")
    val createDate: String?,
    @SerializedName("ACTIVE_FROM")
    val activeFromDate: String?,
    @SerializedName("LINK_PIC")
    val imageUrl: String?,
    @SerializedName("DETAIL_NEWS_PAGE_LINK")
    val webPageLink: String?
)
