/*
 * The number of products in the cart.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class ProductsAmountEntity(
    @SerializedName("amount") val amount: Int?
)
