/*
 * Carries a cart reply: the goods under the JSON key "goods", and a total kept as text.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CartResponseEntity(
    @SerializedName("goods")
    val products: ArrayList<ProductEntity>?,

    @SerializedName("total")
    val total: String?
)
