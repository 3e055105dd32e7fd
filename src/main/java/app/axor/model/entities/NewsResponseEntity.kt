/*
 * Top-level wrapper whose NEWS key Gson maps to the nested news details.
 */
package app.axor.model.entities

import com.google.gson.annotations.SerializedName

data class NewsResponseEntity(
    @SerializedName("NEWS")
    val newsDetails: NewsDetailsEntity?
)
