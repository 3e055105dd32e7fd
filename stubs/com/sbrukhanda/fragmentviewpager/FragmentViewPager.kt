// Stand-in for the sbrukhanda "fragmentviewpager" library (FragmentViewPager). Written for this
// app: it holds only what the app and its layouts use. A ViewPager whose current page fragment (from
// an adapters.FragmentPagerAdapter), when it implements FragmentVisibilityListener, is told when it
// becomes visible or invisible: on page changes while the pager is visible, and on
// notifyPagerVisible() / notifyPagerInvisible() (the host calls these on resume / pause).
package com.sbrukhanda.fragmentviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sbrukhanda.fragmentviewpager.adapters.FragmentPagerAdapter

class FragmentViewPager : ViewPager {

    private var pagerVisible = false
    private var shownFragment: Fragment? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun notifyPagerVisible() {
        pagerVisible = true
        dispatchVisibility()
    }

    fun notifyPagerInvisible() {
        pagerVisible = false
        dispatchVisibility()
    }

    /** Called by FragmentPagerAdapter after each update of the pages (page changes included). */
    internal fun onPagesUpdated() = dispatchVisibility()

    private fun dispatchVisibility() {
        val current = if (pagerVisible) (adapter as? FragmentPagerAdapter)?.primaryFragment else null
        // A fragment without a view yet is told later, after the update that gives it one.
        val target = current?.takeIf { it.isAdded && it.view != null }
        if (target === shownFragment) return
        shownFragment?.let { old -> if (old.view != null) (old as? FragmentVisibilityListener)?.onFragmentInvisible() }
        shownFragment = target
        (target as? FragmentVisibilityListener)?.onFragmentVisible()
    }
}
