/*
 * Supplies a view pager with three fixed tabs: feedback, about the company and contacts. The last
 * two are built from the same optional InfoEntity. Tab titles come from string resources and are
 * null when no context was given.
 */
package app.axor.view.adapters.viewpager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.axor.R
import app.axor.model.entities.new_api_entities.InfoEntity
import app.axor.view.fragments.FeedBackFragment
import app.axor.view.fragments.InfoAboutCompanyFragment
import app.axor.view.fragments.InfoContactsFragment

class ContactUsPagerAdapter(private val context: Context?,
                            childFragmentManager: FragmentManager,
                            val infoEntity: InfoEntity?): FragmentPagerAdapter(childFragmentManager) {

    /**
     * Any position other than 0 or 1 falls to the contacts tab. FragmentPagerAdapter calls this
     * only when it holds no fragment for that position yet.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> FeedBackFragment()
        1 -> InfoAboutCompanyFragment.newInstance(infoEntity)
        else -> InfoContactsFragment.newInstance(infoEntity)
    }

    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> context?.getString(R.string.feed_back_text_view)
        1 -> context?.getString(R.string.info_about_company_title)
        else -> context?.getString(R.string.info_contacts_title)
    }

    override fun getCount(): Int = 3
}
