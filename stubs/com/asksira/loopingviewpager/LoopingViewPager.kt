// Stand-in for the asksira "loopingviewpager" library (LoopingViewPager). Written for this app: it
// holds only what the app and its layouts use. A ViewPager over a LoopingPagerAdapter that wraps
// around at both ends, reports indicator progress in list positions, and (between
// resumeAutoScroll() and pauseAutoScroll()) moves to the next page every few seconds.
package com.asksira.loopingviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class LoopingViewPager : ViewPager {

    interface IndicatorPageChangeListener {
        /** The selection is moving to [selectingPosition] (a list position); [progress] in 0.5..1, 1 = there. */
        fun onIndicatorProgress(selectingPosition: Int, progress: Float)

        fun onIndicatorPageChange(newIndicatorPosition: Int)
    }

    private var indicatorListener: IndicatorPageChangeListener? = null
    private val autoScrollHandler = Handler(Looper.getMainLooper())
    private var autoScrolling = false
    private val autoScrollTask = object : Runnable {
        override fun run() {
            val pages = adapter?.count ?: 0
            if (autoScrolling && pages > 1) {
                jumpOffEndCopy() // in case the last scroll never settled (e.g. the view was not drawn)
                setCurrentItem((currentItem + 1) % pages, true)
            }
            if (autoScrolling) autoScrollHandler.postDelayed(this, AUTO_SCROLL_INTERVAL_MS)
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val looping = loopingAdapter ?: return
                if (looping.listCount == 0) return
                val listener = indicatorListener ?: return
                if (positionOffset < 0.5f) {
                    listener.onIndicatorProgress(looping.getListPosition(position), 1f - positionOffset)
                } else {
                    listener.onIndicatorProgress(looping.getListPosition(position + 1), positionOffset)
                }
            }

            override fun onPageSelected(position: Int) {
                val looping = loopingAdapter ?: return
                if (looping.listCount == 0) return
                indicatorListener?.onIndicatorPageChange(looping.getListPosition(position))
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == SCROLL_STATE_IDLE) jumpOffEndCopy()
            }
        })
    }

    private val loopingAdapter: LoopingPagerAdapter<*>? get() = adapter as? LoopingPagerAdapter<*>

    /** Number of real items (list positions), for a page indicator. */
    val indicatorCount: Int get() = loopingAdapter?.listCount ?: (adapter?.count ?: 0)

    fun setIndicatorPageChangeListener(listener: IndicatorPageChangeListener?) {
        indicatorListener = listener
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        reset()
    }

    /** Goes back to the first item without animation (call after the list changed). */
    fun reset() {
        val looping = loopingAdapter
        setCurrentItem(if (looping != null && looping.hasEndCopies) 1 else 0, false)
        if (looping != null && looping.listCount > 0) {
            indicatorListener?.onIndicatorProgress(0, 1f)
            indicatorListener?.onIndicatorPageChange(0)
        }
    }

    fun resumeAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollTask)
        autoScrolling = true
        autoScrollHandler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL_MS)
    }

    fun pauseAutoScroll() {
        autoScrolling = false
        autoScrollHandler.removeCallbacks(autoScrollTask)
    }

    override fun onDetachedFromWindow() {
        pauseAutoScroll()
        super.onDetachedFromWindow()
    }

    // On an end copy, swap (without animation) to the page of the same item inside the list.
    private fun jumpOffEndCopy() {
        val looping = loopingAdapter ?: return
        if (!looping.hasEndCopies) return
        when (currentItem) {
            0 -> setCurrentItem(looping.listCount, false)
            looping.listCount + 1 -> setCurrentItem(1, false)
        }
    }

    private companion object {
        const val AUTO_SCROLL_INTERVAL_MS = 5000L
    }
}
