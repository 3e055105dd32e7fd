/*
 * Binds a list of promotions into the pages of a looping carousel. The base adapter inflates each
 * page through inflateView and fills it through bindView. The listPosition it passes indexes the
 * same promotions list that was handed to the base class. Each page shows the title, the formatted
 * end date, a points label and the event type. It also loads the promotion image with Glide and
 * reports taps to the listener with the item's list position.
 */
package app.axor.view.adapters.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.PromotionsExampleEntity
import app.axor.utils.AxorUtils
import com.asksira.loopingviewpager.LoopingPagerAdapter
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class PromotionsPagerAdapter(mContext: Context, private val promotions: List<PromotionsExampleEntity>, private val listener: ListItemClickListener) : LoopingPagerAdapter<PromotionsExampleEntity>(mContext, promotions, true) {

    override fun inflateView(viewType: Int, container: ViewGroup?, listPosition: Int): View {
        // Inflates with attachToRoot false, so the view is built against the container's layout
        // params but is not added to it here.
        return LayoutInflater.from(container?.context).inflate(R.layout.promotions_horizontal_item, container, false)
    }

    @SuppressLint("CheckResult")
    override fun bindView(convertView: View?, listPosition: Int, viewType: Int) {

        // listPosition indexes promotions directly, so every text, image and click on this page
        // refers to one entity.
        val entity = promotions[listPosition]

        convertView?.findViewById<TextView>(R.id.promotionItemTitle)?.text = entity.title
        // The end date is formatted by AxorUtils using the adapter's context.
        convertView?.findViewById<TextView>(R.id.promotionItemDate)?.text = AxorUtils.getFormattedPromotionEndDate(context, entity.endDate)
        convertView?.findViewById<TextView>(R.id.textGetPoints)?.text = context.getString(R.string.get_points, "50")
        convertView?.findViewById<TextView>(R.id.promotionItemPromotion)?.text = entity.eventType

        // centerCrop scales the image to fill the view and trims whatever overflows.
        val options = RequestOptions().centerCrop()
        convertView?.findViewById<ImageView>(R.id.promotionItemImage)?.let {
            Glide.with(it.context)
                    .load(entity.imageUrl)
                    .transition(GenericTransitionOptions.with(R.anim.animation_appear))
                    .apply(options)
                    .into(it)
        }

        // throttleFirst passes the first click and drops any others within 1000 ms, so a quick
        // double tap triggers one callback. observeOn delivers the callback on the main thread.
        convertView?.findViewById<RelativeLayout>(R.id.promotionItemLayout)?.let {
            RxView.clicks(it)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Reports the position captured when this page was bound.
                        listener.onListItemClick(listPosition)
                    }
        }
    }
}
