/*
 * An order reply: the balance left after the order and the cart it was placed from.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class OrderEntity(
    @SerializedName("balance") val balance: String?,
    @SerializedName("cart") val cartResponseEntity: CartResponseEntity?
)
