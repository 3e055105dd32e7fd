/*
 * Shows promotion cards from a list the caller sets on the adapter, each with a title, an end date
 * and an image loaded by Glide. Taps on a card are throttled with RxBinding and passed to a
 * ListItemClickListener with the position it was bound at. Both promotions and listener are public
 * properties set after injection, so the caller must assign them and refresh the adapter before
 * anything shows.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.PromotionsExampleEntity
import app.axor.utils.AxorUtils

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * The constructor takes no arguments so that the adapter can be injected; its data is supplied
 * afterwards through promotions.
 */
class PromotionsAdapter @Inject constructor() : RecyclerView.Adapter<PromotionsAdapter.PromotionsViewHolder>() {

    /**
     * A null list counts as empty, with zero items.
     */
    var promotions: ArrayList<PromotionsExampleEntity>? = null
    /**
     * It is read at each bind, so a listener set after binding reaches only rows bound from then
     * on.
     */
    var listener: ListItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionsViewHolder = PromotionsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.promotion_item, parent, false))

    override fun getItemCount(): Int = promotions?.size ?: 0

    override fun onBindViewHolder(holder: PromotionsViewHolder, position: Int) {
        // When promotions is null, getItemCount is 0, so this is never reached and the entity is
        // never null through that path.
        holder.bindView(position, listener, promotions?.get(position))
    }

    inner class PromotionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * position is the one passed at bind time and is captured in the click subscription, so it
         * is what onListItemClick receives.
         */
        fun bindView(position: Int, listener: ListItemClickListener?, promotionEntity: PromotionsExampleEntity?) {

            // Binding stops here before any view is touched if there is no context.
            if (itemView?.context == null) return

            itemView.findViewById<TextView>(R.id.promotionItemTitle)?.text = promotionEntity?.title
            // The end date is formatted with the item's context, so the text can use app
            // resources.
            itemView.findViewById<TextView>(R.id.promotionItemDate)?.text = AxorUtils.getFormattedPromotionEndDate(itemView.context, promotionEntity?.endDate)
            val options = RequestOptions().centerCrop()
            // centerCrop fills the image view by cropping, and the appear animation runs when each
            // image arrives.
            Glide.with(itemView.context)
                    .load(promotionEntity?.imageUrl)
                    .transition(GenericTransitionOptions.with(R.anim.animation_appear))
                    .apply(options)
                    .into(itemView.findViewById<ImageView>(R.id.promotionItemImage))

            // Throttled so that repeated taps within a second trigger a single click
            RxView.clicks(itemView).throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { listener?.onListItemClick(position) }
        }

    }
}
