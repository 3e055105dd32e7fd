/*
 * Supplies the pages of a tabbed pager for one fixed ProfileType. getCount sets how many positions
 * the pager asks for, getItem builds the fragment for each position, and getPageTitle labels its
 * tab. All three branch on the same profileType, so adding a page for one type means changing all
 * three together. DEALER and INSTALLER each get two pages, a partner list and then history; CLIENT
 * gets a single profile page.
 */
package app.axor.view.adapters.viewpager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.axor.R
import app.axor.enums.ProfileType
import app.axor.view.fragments.ClientProfileFragment
import app.axor.view.fragments.DealersListFragment
import app.axor.view.fragments.HistoryListFragment
import app.axor.view.fragments.InstallersListFragment

class ProfilePagerAdapter(private val context: Context?, private val profileType: ProfileType, childFragmentManager: FragmentManager) : FragmentPagerAdapter(childFragmentManager) {

    /**
     * The pager calls this for positions below getCount. The else branches return the first page's
     * fragment for any other position.
     */
    override fun getItem(position: Int): Fragment {
        return when (profileType) {
            ProfileType.DEALER -> when (position) {
                0 -> InstallersListFragment()
                1 -> HistoryListFragment()
                else -> InstallersListFragment()
            }
            ProfileType.INSTALLER -> when (position) {
                0 -> DealersListFragment()
                1 -> HistoryListFragment()
                else -> DealersListFragment()
            }
            ProfileType.CLIENT -> ClientProfileFragment()
            ProfileType.NONE -> Fragment()
        }
    }

    /**
     * Titles are looked up through the optional context, so dealer and installer titles are null
     * when context is null. Positions beyond 1 fall back to the base class.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (profileType) {
            ProfileType.DEALER -> when (position) {
                0 -> context?.getString(R.string.installers_title)
                1 -> context?.getString(R.string.history_title)
                else -> super.getPageTitle(position)
            }
            ProfileType.INSTALLER -> when (position) {
                0 -> context?.getString(R.string.dealers_title)
                1 -> context?.getString(R.string.history_title)
                else -> super.getPageTitle(position)
            }
            ProfileType.CLIENT -> null
            ProfileType.NONE -> ""
        }
    }

    /**
     * For example, INSTALLER returns 2, so getItem and getPageTitle are only asked for positions 0
     * and 1; NONE returns 0, so no pages are created.
     */
    override fun getCount(): Int {
        return when (profileType) {
            ProfileType.DEALER -> 2
            ProfileType.INSTALLER -> 2
            ProfileType.CLIENT -> 1
            ProfileType.NONE -> 0
        }
    }
}
