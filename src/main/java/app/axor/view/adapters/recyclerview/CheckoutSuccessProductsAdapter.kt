/*
 * Lists the purchased products on a checkout success screen, with one header row on top.
 * getItemViewType puts the header at position 0, so every product row sits one position after its
 * index in products. The header holder binds nothing. Product rows show the title, price, a points
 * caption, an image loaded with Glide, and a divider that appears only on the final row. products
 * is a plain property with no setter, so assigning it does not notify the adapter.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.model.entities.new_api_entities.ProductEntity
import app.axor.utils.AxorUtils

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import javax.inject.Inject

class CheckoutSuccessProductsAdapter @Inject constructor(): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null behaves like an empty list, and only the header row is shown.
     */
    var products:ArrayList<ProductEntity>? = null

    private var HEADER_ITEM = 0
    private val PRODUCT_ITEM = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == HEADER_ITEM){
            val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.checkout_success_header_item, parent, false)
            HeaderViewHolder(itemView)
        }else{
            val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.checkout_success_product_item, parent, false)
            ProductsViewHolder(itemView)

        }
    }

    // One extra row for the header
    override fun getItemCount(): Int {
        return (products?.size ?: 0) +1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder){
            is ProductsViewHolder -> { holder.bindView(products?.get(position - 1), position == itemCount -1)}
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(position == 0){
            HEADER_ITEM
        }else{
            PRODUCT_ITEM
        }
    }

    inner class HeaderViewHolder(view: View):RecyclerView.ViewHolder(view){

    }

    inner class ProductsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindView(productEntity: ProductEntity?, isLastItem:Boolean){
            if(itemView?.context == null) return
            itemView.findViewById<TextView>(R.id.productTitleTxt)?.text = productEntity?.title
            itemView.findViewById<TextView>(R.id.productPointCountTxt)?.text = productEntity?.price
            // The price string is tried as an Int first and then as a Float: "12" gives 12 and
            // "12.5" gives 12.5. Text that parses as neither leaves the second caption empty.
            itemView.findViewById<TextView>(R.id.productPointCountSecondTxt)?.text = ""
            productEntity?.price?.toIntOrNull()?.let {
                itemView.findViewById<TextView>(R.id.productPointCountSecondTxt)?.text =
                    AxorUtils.getPointsCountEndStr(
                        itemView.context,
                        productEntity.price.toInt()
                    )
            } ?: run {
                productEntity?.price?.toFloatOrNull()?.let {
                    itemView.findViewById<TextView>(R.id.productPointCountSecondTxt)?.text =
                        AxorUtils.getPointsCountEndStr(
                            itemView.context,
                            productEntity.price.toFloat()
                        )
                }
            }
            // Setting GONE on every other row stops a recycled last row from keeping its divider.
            itemView.findViewById<View>(R.id.divider)?.visibility = when{
                isLastItem -> View.VISIBLE
                else -> View.GONE
            }
            // The image fades in with animation_appear and is scaled with centerInside, so it fits
            // entirely inside the ImageView.
            val requestBuilder = Glide.with(itemView.context)
                .load(productEntity?.image)
                .transition(GenericTransitionOptions.with(R.anim.animation_appear))
                .apply(RequestOptions().centerInside())
            requestBuilder.into(itemView.findViewById<ImageView>(R.id.productImg))
        }
    }
}
