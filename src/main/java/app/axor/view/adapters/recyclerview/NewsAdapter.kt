/*
 * Shows a paged list of news items followed by one extra row that holds a loading spinner.
 * getItemCount adds that row after the news, and getItemViewType marks the final position as the
 * loading row. onCreateViewHolder and onBindViewHolder choose a holder type from that. The owner
 * sets news and listener. News rows load their image with Glide and pass throttled clicks to the
 * listener.
 */
package app.axor.view.adapters.recyclerview

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.NewsEntity
import app.axor.utils.AxorUtils

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.news_item.view.*

class NewsAdapter @Inject constructor(private var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // These are view type codes returned by getItemViewType and compared in onCreateViewHolder;
    // they only need to differ.
    private var NEWS_ITEM = 0
    private val PAGE_LOADING_ITEM = 1

    var news: ArrayList<NewsEntity>? = null
    var listener: ListItemClickListener? = null
    // This is read only when the loading row is bound, so a change shows once that row is bound
    // again.
    var isLoading = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item: View
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == PAGE_LOADING_ITEM) {
            item = LayoutInflater.from(context).inflate(R.layout.page_loading_item, parent, false)
            viewHolder = PageLoadingViewHolder(item)
        } else {
            item = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false)
            viewHolder = NewsViewHolder(item)
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        // With 3 news items this returns 4, with the loading row at position 3. With a null list
        // it returns 1, so only the loading row shows.
        var size = news?.size ?: 0
        // one extra row for the page loading indicator
        size++
        return size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NewsViewHolder -> {
                // Positions that reach this holder are always below the news size, because the
                // last position gets the loading holder.
                val newEntity = news?.get(position)
                holder.bindView(newEntity)
            }
            is PageLoadingViewHolder -> {

                holder.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                        if (isLoading) View.VISIBLE else View.GONE
                holder.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.isIndeterminate =
                        true
                // Multiplying by red tints the spinner's drawable red.
                holder.itemView?.findViewById<ProgressBar>(R.id.progressBar)?.indeterminateDrawable?.setColorFilter(
                        Color.RED, PorterDuff.Mode.MULTIPLY
                )

            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, when itemCount is 4, position 3 is the loading row and positions 0 to 2 are
        // news rows.
        return if (position == itemCount - 1) PAGE_LOADING_ITEM else NEWS_ITEM
    }

    inner class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindView(newEntity: NewsEntity?) {
            itemView.newsItemTitle.text = newEntity?.title ?: ""
            // An empty string replaces a null result so a recycled row never keeps an old date.
            val dateStr = AxorUtils.getDateStrForNews(newEntity?.activeFromDate) ?: ""
            itemView.newsItemDate.text = dateStr

            // centerCrop fills the image view and crops the overflow, and the image fades in with
            // the appear animation.
            val requestOptions = RequestOptions().centerCrop()
            Glide.with(context)
                    .load(newEntity?.imageUrl)
                    .transition(GenericTransitionOptions.with(R.anim.animation_appear))
                    .apply(requestOptions)
                    .into(itemView.newsItemImage)

            // throttleFirst passes the first click and drops any others within one second, so a
            // quick double tap opens an item once. The position is read from the holder when the
            // click arrives.
            RxView.clicks(itemView).throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { listener?.onListItemClick(position) }
        }

    }

    inner class PageLoadingViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
