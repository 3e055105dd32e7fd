/*
 * Shows a shopping cart as a RecyclerView list with one header row followed by one row per
 * product. onCreateViewHolder and getItemViewType pick the layout by adapter position, and
 * onBindViewHolder maps each row back to a product index by subtracting one. ItemViewHolder fills
 * in the title, totals, image and parameter tags, and wires the remove and quantity controls.
 * Those controls change the shared ProductEntity objects in place and report the change through
 * the listener, which is assigned from outside along with products.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.CartItemClickListener
import app.axor.model.entities.new_api_entities.ProductEntity
import app.axor.model.entities.new_api_entities.ProductParamEntity
import app.axor.utils.AxorUtils

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class CartAdapter @Inject constructor() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private val HEADER_ITEM = 0
    private val CART_ITEM = 1

    var listener: CartItemClickListener? = null
    /**
     * When this is null or empty, the list shows only the header row.
     */
    var products: ArrayList<ProductEntity>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == HEADER_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cart_item_header, parent, false)
            viewHolder = CartAdapter.HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cart_list_item, parent, false)
            viewHolder = CartAdapter.ItemViewHolder(view)
        }
        return viewHolder
    }

    /**
     * The extra one is the header row, so a null list still gives a count of 1.
     */
    override fun getItemCount() = (products?.size ?: 0) + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position 0 is the header, so products are shifted by one
        if (holder is CartAdapter.HeaderViewHolder) {
            // itemCount is above 1 only when at least one product exists, so an empty cart shows
            // cart_header_empty.
            holder.itemView?.findViewById<TextView>(R.id.headerTxt)?.text =
                if (itemCount > 1) holder.itemView?.findViewById<TextView>(R.id.headerTxt)?.context?.getString(R.string.cart_header)
                else holder.itemView?.findViewById<TextView>(R.id.headerTxt)?.context?.getString(R.string.cart_header_empty)
        } else if (holder is CartAdapter.ItemViewHolder) {
            // Adapter position 3 maps to product index 2; an index out of range gives null, and
            // bindView then returns without touching the row.
            val product = products?.getOrNull(position - 1)
            holder.bindView(product, listener, position - 1, position)
        }
    }

    /**
     * Only position 0 is the header; every other position is a product row.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> HEADER_ITEM
        else -> CART_ITEM
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * positionInList indexes products, and positionInAdapter is that index plus one for the
         * header; both are passed on to the listener.
         */
        fun bindView(product: ProductEntity?, listener: CartItemClickListener?, positionInList: Int, positionInAdapter: Int) {
            if (product == null) return

            itemView.findViewById<TextView>(R.id.cartTitleTxt)?.text = product.title

            itemView.findViewById<TextView>(R.id.totalCostTxt)?.text = product.total

            // total is a String. "12" is tried as an Int first, and "12.5" falls through to the
            // Float overload; text that parses as neither leaves totalCostSecondTxt unchanged.
            if (product.total?.toIntOrNull() != null) {
                itemView.findViewById<TextView>(R.id.totalCostSecondTxt)?.text =
                    AxorUtils.getPointsCountEndStr(itemView.context, product.total!!.toInt())

            } else if (product.total?.toFloatOrNull() != null) {
                itemView.findViewById<TextView>(R.id.totalCostSecondTxt)?.text =
                    AxorUtils.getPointsCountEndStr(itemView.context, product.total!!.toFloat())
            }

            // While a product is being removed, the progress bar takes the place of the remove
            // icon.
            if (product.isRemoving) {
                itemView.findViewById<ImageView>(R.id.removeImg)?.visibility =
                    View.GONE
                itemView.findViewById<ProgressBar>(R.id.removeProgress)?.visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.removeImg)?.visibility =
                    View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.removeProgress)?.visibility =
                    View.GONE
            }

            Glide.with(itemView.context)
                .load(product.image)
                .transition(GenericTransitionOptions.with(R.anim.animation_appear))
                .apply(
                    RequestOptions().centerInside()
                )
                .into(itemView.findViewById<ImageView>(R.id.cartItemImg))

            // throttleFirst lets only the first tap in each one-second window through to
            // onRemoveItemClick.
            RxView.clicks(itemView.findViewById<ImageView>(R.id.removeImg))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    listener?.onRemoveItemClick(positionInList, positionInAdapter)
                }

            itemView.findViewById<TextView>(R.id.countTxt)?.text = product.count.toString()
            itemView.findViewById<TextView>(R.id.plusTxt)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // A null maxCount is treated as 99. With maxCount 5, a count of 4 becomes 5,
                    // and a count already at 5 stays at 5.
                    if (product.count < product.maxCount ?: 99) {
                        product.count++
                        itemView.findViewById<TextView>(R.id.countTxt)?.text = product.count.toString()
                    } else {
                        product.count = product.maxCount ?: 99
                        itemView.findViewById<TextView>(R.id.countTxt)?.text = product.count.toString()
                    }
                    // The listener is called even when the count did not change, and it receives
                    // only the list index.
                    listener?.onChangeQuantityClick(positionInList)
                }
            })
            itemView.findViewById<TextView>(R.id.minusTxt)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The count never drops below 1, but the listener is still notified on a tap
                    // at 1.
                    if (product.count > 1) {
                        product.count--
                        itemView.findViewById<TextView>(R.id.countTxt)?.text = product.count.toString()
                    }
                    listener?.onChangeQuantityClick(positionInList)
                }
            })

            // If params is null, the flow layout keeps whatever adapter it already had.
            if (product.params != null) {
                itemView.findViewById<TagFlowLayout>(R.id.paramsFlowLayout)?.adapter =
                    object : TagAdapter<ProductParamEntity>(product.params) {
                        override fun getView(parent: FlowLayout?, position: Int, productParam: ProductParamEntity?): View {
                            // The row is inflated without a parent, so its root layout params are
                            // not applied from a container.
                            val rowView = LayoutInflater.from(parent?.context).inflate(R.layout.cart_parameter_item, null)

                            rowView?.findViewById<TextView>(R.id.parameterNameTxt)?.text = productParam?.name
                            rowView?.findViewById<TextView>(R.id.parameterValueTxt)?.text = productParam?.value

                            return rowView
                        }
                    }
            }
        }
    }

    /**
     * Has no fields of its own; onBindViewHolder looks up and fills headerTxt directly.
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
