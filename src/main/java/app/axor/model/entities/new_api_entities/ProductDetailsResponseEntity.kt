/*
 * Wraps the one product of a product details reply.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class ProductDetailsResponseEntity(
    @SerializedName("product") val product: ProductEntity?
)
