/*
 * Nested filter details: Gson fills the options and value lists from JSON arrays and leaves either
 * null when absent.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FilterInfoEntity(@SerializedName("options") val options: ArrayList<FilterInfoOptionEntity>?,
                       @SerializedName("value") val value: ArrayList<FilterValueEntity?>?) : Serializable
