/*
 * Shows company contact information in tabbed pages. On view creation it attaches itself to the
 * injected presenter and requests the company info. The presenter delivers it through showInfo,
 * which builds a pager adapter from it and links the tab layout to the pager.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.InfoEntity
import app.axor.presenter.InfoPresenter
import app.axor.view.adapters.viewpager.ContactUsPagerAdapter
import app.axor.view.mvpviews.InfoView

import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

class FragmentContactUs : BaseFragment(), InfoView {

    @Inject
    lateinit var presenter: InfoPresenter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager


    /**
     * Stays null until company info arrives, so the pager has no adapter before then.
     */
    private var contactUsPagerAdapter: ContactUsPagerAdapter? = null

    private lateinit var info: InfoEntity


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contact_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.setView(this)
        presenter.getCompanyInfo()

        setupDefaultValues()
    }

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(getApplicationComponent()).build().inject(this)
    }

    override fun showInfo(infoEntity: InfoEntity?) {
        // A null result is ignored, which leaves the pager empty and info uninitialised.
        if (infoEntity != null) {
            info = infoEntity
            contactUsPagerAdapter = ContactUsPagerAdapter(context, childFragmentManager, info)
            requireView().findViewById<ViewPager>(R.id.contactUsViewPager).adapter = contactUsPagerAdapter
            // The safe call allows a layout without the tab bar, and setupWithViewPager takes the
            // tab titles from the adapter's page titles.
            requireView().findViewById<TabLayout>(R.id.contactUsTabLayout)?.setupWithViewPager(requireView().findViewById(R.id.contactUsViewPager))
        }
    }


    private fun setupDefaultValues() {}

}
