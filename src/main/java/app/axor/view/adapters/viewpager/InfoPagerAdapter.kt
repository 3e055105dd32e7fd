/*
 * A two-tab pager over one optional InfoEntity, with contacts first and about the company second.
 * It matches ContactUsPagerAdapter without the feedback tab.
 */
package app.axor.view.adapters.viewpager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.axor.R
import app.axor.model.entities.new_api_entities.InfoEntity
import app.axor.view.fragments.InfoAboutCompanyFragment
import app.axor.view.fragments.InfoContactsFragment

class InfoPagerAdapter(private val context: Context?,
                       childFragmentManager: FragmentManager,
                       val infoEntity: InfoEntity?): FragmentPagerAdapter(childFragmentManager) {

    override fun getItem(position: Int): Fragment {

        // Only position 1 gives the about-company tab; 0 and any other index give contacts, which
        // agrees with the titles, where position 0 is contacts.
        return if (position == 1) {
            InfoAboutCompanyFragment.newInstance(infoEntity)
        } else {
            InfoContactsFragment.newInstance(infoEntity)
        }
    }

    override fun getCount(): Int = 2

    /**
     * Titles are null without a context, and positions beyond 1 fall back to the base class title.
     */
    override fun getPageTitle(position: Int): CharSequence? {

        return when (position) {
            0 -> context?.getString(R.string.info_contacts_title)
            1 -> context?.getString(R.string.info_about_company_title)
            else -> super.getPageTitle(position)
        }
    }
}
