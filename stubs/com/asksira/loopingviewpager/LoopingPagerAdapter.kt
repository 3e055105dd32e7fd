// Stand-in for the asksira "loopingviewpager" library (LoopingPagerAdapter). Written for this app:
// it holds only what the app uses. A PagerAdapter over a list; when infinite and the list has more
// than one item, a copy of the last item sits before the first page and a copy of the first after
// the last, so LoopingViewPager can jump across the ends without the user seeing it.
package com.asksira.loopingviewpager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class LoopingPagerAdapter<T>(
    protected val context: Context,
    itemList: List<T>?,
    protected val isInfinite: Boolean
) : PagerAdapter() {

    private var itemList: List<T> = itemList ?: emptyList()

    /** Makes the (unbound) page view; the adapter adds it to the container itself. */
    abstract fun inflateView(viewType: Int, container: ViewGroup?, listPosition: Int): View

    /** Fills a page made by inflateView with the item at listPosition. */
    abstract fun bindView(convertView: View?, listPosition: Int, viewType: Int)

    /** Replaces the list (the reference is kept, not copied) and rebuilds the pages. */
    fun setItemList(itemList: List<T>?) {
        this.itemList = itemList ?: emptyList()
        notifyDataSetChanged()
    }

    /** Number of real items (what an indicator shows). */
    val listCount: Int get() = itemList.size

    internal val hasEndCopies: Boolean get() = isInfinite && itemList.size > 1

    /** Maps a pager position to the position of its item in the list. */
    fun getListPosition(pagerPosition: Int): Int {
        val n = itemList.size
        if (n == 0) return 0
        return if (hasEndCopies) ((pagerPosition - 1) % n + n) % n else pagerPosition.coerceIn(0, n - 1)
    }

    override fun getCount(): Int = if (hasEndCopies) itemList.size + 2 else itemList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val listPosition = getListPosition(position)
        val view = inflateView(VIEW_TYPE, container, listPosition)
        bindView(view, listPosition, VIEW_TYPE)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    // Pages are cheap: after a list change every page is made again.
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    private companion object {
        const val VIEW_TYPE = 0
    }
}
