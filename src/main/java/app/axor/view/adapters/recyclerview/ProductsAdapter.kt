/*
 * Lists products in a RecyclerView, followed by one footer row holding a progress bar that is
 * visible only while isLoading is true. products and listener are set from outside. The footer is
 * always the last position, so the count is one more than the product list and getItemViewType
 * picks the footer by position. Each product row shows its title, its price rounded to whole
 * points with a suffix from AxorUtils, and an image loaded by Glide. A product row reports clicks
 * to listener with its position, at most once per second.
 */
package app.axor.view.adapters.recyclerview

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.new_api_entities.ProductEntity
import app.axor.utils.AxorUtils

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class ProductsAdapter @Inject constructor() :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view type codes: 0 for product rows and 1 for the footer, compared in
     * onCreateViewHolder.
     */
    private var PRODUCT_ITEM = 0
    private val PAGE_LOADING_ITEM = 1

    var isLoading = false
    var products: ArrayList<ProductEntity>? = null
    var listener: ListItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == PAGE_LOADING_ITEM)
            return PageLoadingViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.page_loading_item, parent, false))

        return ProductsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.product_lits_item, parent, false))
    }

    // One extra item for the page loading footer
    override fun getItemCount(): Int {
        return (products?.size ?: 0) + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer position never reaches bindView, because getItemViewType gives it the loading
        // type; when products is null, the only row is the footer.
        if (holder is ProductsViewHolder)
            // Footer visibility follows isLoading at bind time, so a change to isLoading shows
            // only after the last item is rebound.
            holder.bindView(position, listener, products?.get(position))
        else if (holder is PageLoadingViewHolder) {
            (holder.itemView?.findViewById(R.id.progressBar) as? ProgressBar)?.visibility = if (isLoading) View.VISIBLE else View.GONE;
            (holder.itemView?.findViewById(R.id.progressBar) as? ProgressBar)?.isIndeterminate =
                    true;

            (holder.itemView?.findViewById(R.id.progressBar) as? ProgressBar)?.indeterminateDrawable?.setColorFilter(
                Color.RED, PorterDuff.Mode.MULTIPLY)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 products, itemCount is 4, so position 3 is the footer and positions 0 to 2 are
        // products.
        return if (position == itemCount - 1) PAGE_LOADING_ITEM else PRODUCT_ITEM
    }

    inner class ProductsViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int, listener: ListItemClickListener?, productEntity: ProductEntity?) {
            // Binding is skipped when the view has no context.
            if (itemView?.context == null)
                return

            itemView?.findViewById<TextView>(R.id.productTitleTxt)
                    ?.setText(productEntity?.title)

            // The price is a string parsed to a float and then rounded: "12.6" gives 13, and a
            // null or unparsable price gives 0.
            val pointsCount = Math.round(productEntity?.price?.toFloatOrNull() ?: 0f)
            itemView?.findViewById<TextView>(R.id.productPointCountTxt)
                    ?.setText(pointsCount.toString())
            itemView?.findViewById<TextView>(R.id.productPointCountSecondTxt)
                    ?.setText(AxorUtils.getPointsCountEndStr(itemView.context, pointsCount))

            // The image is scaled to fit inside the view without cropping and fades in with
            // animation_appear.
            val options = RequestOptions()
                    .centerInside()

            Glide.with(itemView.context)
                    .load(productEntity?.image)
                    .transition(GenericTransitionOptions.with(R.anim.animation_appear))
                    .apply(options)
                    .into(itemView.findViewById<ImageView>(R.id.productImg))

            // throttleFirst passes the first click and drops others for 1000 ms, so a quick double
            // tap reports one click; the position reported is the one captured at bind time.
            RxView
                    .clicks(itemView)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { listener?.onListItemClick(position) }
        }
    }

    inner class PageLoadingViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view)
}
