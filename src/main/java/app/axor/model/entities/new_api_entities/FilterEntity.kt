/*
 * Gson-mapped filter with name, code and type strings plus nested info; it is Serializable
 * together with FilterInfoEntity, which is Serializable too.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FilterEntity(
    @SerializedName("name") val name: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("info") val info: FilterInfoEntity?
) : Serializable
