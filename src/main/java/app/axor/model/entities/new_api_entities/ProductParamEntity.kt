/*
 * One product parameter: its code, name, chosen value, info text and the variants to pick from.
 * The value is changed in place when a variant is picked.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class ProductParamEntity(
    @SerializedName("code") val code: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("value") var value: String?,
    @SerializedName("info") val info: String?,
    @SerializedName("variants") val variants: ArrayList<Variant>?
) : Serializable {

    data class Variant(@SerializedName("name") val name: String?) : Serializable
}
