/*
 * Shows news entries as cards with a title, a formatted date and a Glide-loaded, center-cropped
 * image, and reports card taps by position to an optional listener. The owner assigns news,
 * listener and screenWidth. screenWidth is read only when each view holder is created, so it has
 * to be set before the list is first laid out. Each card gets its fixed size once, in the holder's
 * init. onBindViewHolder then only fills content into views that already have their size.
 */
package app.axor.view.adapters.recyclerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.NewsEntity
import app.axor.utils.AxorUtils
import app.axor.utils.dpToPixel

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.news_horizontal_item.view.*

class NewsHorizontalAdapter @Inject constructor(
    private var context: Context
): RecyclerView.Adapter<NewsHorizontalAdapter.NewsViewHolder>() {

    var news: List<NewsEntity>? = null
    var listener: ListItemClickListener? = null
    // Read only in NewsViewHolder's init, so changing it later does not resize holders that
    // already exist.
    var screenWidth: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {

        return NewsViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.news_horizontal_item,
                parent,
                false))
    }

    override fun getItemCount(): Int {
        // With no list assigned, the adapter is empty.
        return news?.size ?: 0
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {

        val newsItem = news?.get(position)
        with(holder.itemView) {

            newsItemTitle.text = newsItem?.title ?: ""

            // A null date string is shown as empty text rather than "null".
            val newsDate = AxorUtils.getDateStrForNews(newsItem?.activeFromDate)

            newsItemDate.text = newsDate ?: ""

            Glide.with(this@NewsHorizontalAdapter.context)
                .load(newsItem?.imageUrl)
                .transition(
                    GenericTransitionOptions.with(
                        R.anim.animation_appear
                    )
                )
                .apply(
                    RequestOptions()
                        .centerCrop()
                )
                .into(newsItemImage)

            // throttleFirst passes the first click and drops further clicks for the next 1000 ms,
            // so a quick double tap reports only once. The row's earlier subscription is disposed
            // first.
            holder.clickDisposable?.dispose()
            holder.clickDisposable = RxView.clicks(newsItemLayout)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The position is the one captured when this row was bound.
                    listener?.onListItemClick(position)
                }
        }

    }


    inner class NewsViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var clickDisposable: Disposable? = null

        init {

            with(itemView) {

                // The width is half the screen minus 16dp and 8dp of margins. For example, with
                // screenWidth 1080 and 16dp and 8dp coming to 48 and 24 px, the card is 540 - 48 -
                // 24 = 468 px wide and 183 * 468 / 156 = 549 px tall.
                val itemWidth = (screenWidth/2f - dpToPixel(this@NewsHorizontalAdapter.context,16f) - dpToPixel(this@NewsHorizontalAdapter.context,8f)).toInt()
                // keeps the 156:183 width-to-height ratio of the item
                val itemHeight = (183f * itemWidth/156).toInt()

                newsItemLayout.layoutParams.width = itemWidth
                newsItemLayout.layoutParams.height = itemHeight
            }
        }
    }
}
