/*
 * One catalogue or cart product as Gson reads it. count can be changed by the cart controls, and
 * isRemoving has no JSON key. Instances are Serializable so a product can travel in a Bundle.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class ProductEntity(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("maxCount") val maxCount: Int?,
    @SerializedName("count") var count: Int,
    @SerializedName("total") val total: String?,
    @SerializedName("params") val params: ArrayList<ProductParamEntity>?,
    var isRemoving: Boolean = false
) : Serializable
