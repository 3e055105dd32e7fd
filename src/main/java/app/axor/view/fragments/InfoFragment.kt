/*
 * Shows company info in tabbed pages and offers a back button that works only while online. Once
 * the view exists, the fragment registers itself with the presenter and asks it for the info. The
 * presenter answers through showInfo, which builds a pager adapter from the result and links the
 * tab layout to that pager. The presenter is released when the view is destroyed. Loading,
 * connection and error callbacks are passed unchanged to BaseFragment.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.InfoEntity
import app.axor.presenter.InfoPresenter
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.viewpager.InfoPagerAdapter
import app.axor.view.mvpviews.InfoView

import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

class InfoFragment : BaseFragment(), InfoView, View.OnClickListener {

    @Inject
    lateinit var presenter: InfoPresenter

    @Inject
    lateinit var connectionDetector: ConnectionDetector

    private var infoPagerAdapter: InfoPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setView has to run before getCompanyInfo, so that the presenter has a view to deliver
        // showInfo and the error callbacks to.
        presenter.setView(this)
        presenter.getCompanyInfo()
        requireView().findViewById<ImageView>(R.id.navigationBackFromInfo).setOnClickListener(this)
    }

    override fun showInfo(infoEntity: InfoEntity?) {
        // Each call builds a new adapter and replaces the previous one. A null infoEntity is
        // handed to the adapter unchanged.
        infoPagerAdapter = InfoPagerAdapter(context, childFragmentManager, infoEntity)
        requireView().findViewById<ViewPager>(R.id.infoPager).adapter = infoPagerAdapter
        val tabLayout = requireView().findViewById<TabLayout>(R.id.infoTabLayout)
        // setupWithViewPager takes its tabs from the pager's current adapter, so the adapter must
        // be set on the line above first.
        tabLayout?.setupWithViewPager(requireView().findViewById(R.id.infoPager))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with setView in onViewCreated, so the presenter stops using this view once it is
        // gone.
        presenter.destroy()
    }

    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            app.axor.R.id.navigationBackFromInfo -> {
                if (activity != null && activity is MainActivity) {
                    // Without a connection the fragment stays open and only a short toast is
                    // shown.
                    if (connectionDetector.isConnectionToInternet()) {
                        (activity as MainActivity).onBackPressed()
                    } else {
                        Toast.makeText(activity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * These overrides only forward to BaseFragment and add no behaviour of their own.
     */
    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun handleConnectionLayouts() {
        super.handleConnectionLayouts()
    }

    override fun onConnectionError() {
        super.onConnectionError()
    }

    override fun showErrorMessage(message: String?) {
        super.showErrorMessage(message)
    }

}
