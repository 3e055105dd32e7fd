/*
 * Feeds tutorial pages to a pager. Each page is a TutorialAnimationFragment given a JSON name
 * built from the profile type and the page position. For example, INSTALLER at position 1 yields
 * "data_tutorial_installer_1.json". The base class calls instantiateFragment.
 */
package app.axor.view.adapters.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.axor.enums.ProfileType
import app.axor.view.fragments.TutorialAnimationFragment
import com.sbrukhanda.fragmentviewpager.adapters.FragmentPagerAdapter

class TutorialPagerAdapter(private val profileType: ProfileType, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun instantiateFragment(position: Int): Fragment {
        val json = when (profileType) {
            ProfileType.DEALER -> "data_tutorial_dealer_$position.json"
            ProfileType.INSTALLER -> "data_tutorial_installer_$position.json"
            ProfileType.CLIENT -> "data_tutorial_client_$position.json"
            ProfileType.NONE -> ""
        }
        return TutorialAnimationFragment.newInstance(json)
    }

    /**
     * Each real profile has two pages, positions 0 and 1. NONE has none, so no name is built for
     * it.
     */
    override fun getCount(): Int {
        return when (profileType) {
            ProfileType.DEALER -> 2
            ProfileType.INSTALLER -> 2
            ProfileType.CLIENT -> 2
            ProfileType.NONE -> 0
        }
    }
}
