// Stand-in for the sbrukhanda "fragmentviewpager" library (FragmentVisibilityListener). Written for
// this app: it holds only what the app uses. A page fragment of a FragmentViewPager implements it
// to hear when it becomes the shown page and when it stops being shown.
package com.sbrukhanda.fragmentviewpager

interface FragmentVisibilityListener {
    fun onFragmentVisible()

    fun onFragmentInvisible()
}
