/*
 * Gson reads the NEWS array into a list of NewsEntity and TOTAL_NEWS_COUNT into the total count.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class HomeNewsResponseEntity (
    @SerializedName(value = "TOTAL_NEWS_COUNT")
    val totalCount: Int,
    @SerializedName(value = "NEWS")
    val news: ArrayList<NewsEntity>
)
