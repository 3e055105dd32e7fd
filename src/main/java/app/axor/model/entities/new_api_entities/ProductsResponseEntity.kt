/*
 * One catalogue page: the products, the total product count and the user's points, as Gson reads
 * them.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ProductsResponseEntity(
    @SerializedName("products") val products: ArrayList<ProductEntity>?,
    @SerializedName("amount") val amount: String?,
    @SerializedName("userPoints") val userPoints: String?
)
