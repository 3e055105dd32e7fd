// Stand-in for the sbrukhanda "fragmentviewpager" library (adapters.FragmentPagerAdapter). Written
// for this app: it holds only what the app uses. An androidx FragmentPagerAdapter whose pages come
// from instantiateFragment(position); it keeps the current page's fragment and tells its
// FragmentViewPager after every page update, so the pager can send the visibility callbacks.
package com.sbrukhanda.fragmentviewpager.adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sbrukhanda.fragmentviewpager.FragmentViewPager

@Suppress("DEPRECATION")
abstract class FragmentPagerAdapter(fm: FragmentManager) : androidx.fragment.app.FragmentPagerAdapter(fm) {

    /** The fragment of the page the pager shows now (null before the first update). */
    var primaryFragment: Fragment? = null
        private set

    /** Makes the fragment of the page at position (called once per page; restored ones are reused). */
    abstract fun instantiateFragment(position: Int): Fragment

    final override fun getItem(position: Int): Fragment = instantiateFragment(position)

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        primaryFragment = item as? Fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        if (item === primaryFragment) primaryFragment = null
        super.destroyItem(container, position, item)
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        (container as? FragmentViewPager)?.onPagesUpdated()
    }
}
