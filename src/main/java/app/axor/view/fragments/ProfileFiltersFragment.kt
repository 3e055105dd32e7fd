/*
 * Shows the user's saved filters in a pull-to-refresh list, loaded through the presenter and drawn
 * by the injected adapter from a list the fragment owns. Tapping a row hands that filter to the
 * hosting MainActivity. The clear button asks the presenter to clear filters, and the apply button
 * broadcasts a filter-changed action and navigates back. A receiver registered for that action
 * reloads the list, but only when the intent carries the boolean flag extra set to true. The
 * presenter is bound and the receiver registered in onViewCreated, and both are released in
 * onDestroyView, so the view callbacks assume a live view.
 */
package app.axor.view.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.ListItemClickListener
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.model.entities.new_api_entities.FilterEntity
import app.axor.presenter.FiltersPresenter
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.FiltersAdapter
import app.axor.view.mvpviews.FiltersView

import javax.inject.Inject

class ProfileFiltersFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    FiltersView,
    ListItemClickListener {

    @Inject
    lateinit var filtersAdapter: FiltersAdapter

    @Inject
    lateinit var presenter: FiltersPresenter

    /**
     * Backing list for the adapter: passed to it once in onViewCreated, then only cleared and
     * refilled in place by showFilters, never reassigned.
     */
    private val filters = ArrayList<FilterEntity>()

    private val filterChangedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // getBooleanExtra defaults to false, so intents without the flag, including the ones
            // this fragment sends, are ignored; with the flag set, the adapter is redrawn and the
            // filters are fetched again.
            if (intent?.getBooleanExtra(ProfileFragment.OPTION_CHANGED_FLAG_KEY, false) == true){
                filtersAdapter.notifyDataSetChanged()
                presenter.getFilters()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_profile_filters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.setView(this)
        // Registered only while the view exists; the matching unregister is in onDestroyView.
        context?.registerReceiver(filterChangedBroadcastReceiver, IntentFilter(ProfileFragment.FILTER_CHANGED_ACTION))
        requireView()
            .findViewById<SwipeRefreshLayout>(R.id.filtersSwipeRefresh)
            .setOnRefreshListener(this)

        requireView().findViewById<ImageView>(R.id.backImg)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                activity?.onBackPressed()
            }
        })

        requireView().findViewById<TextView>(R.id.clearFiltersTxt).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                presenter.clearFilters(true)
            }
        })

        requireView().findViewById<TextView>(R.id.setFilterActionTxt).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // The broadcast goes out before leaving so that listening screens can react to the
                // applied filters.
                context?.sendBroadcast(Intent(ProfileFragment.FILTER_CHANGED_ACTION))
                activity?.onBackPressed()
            }
        })

        // The adapter is wired to the list and attached before the first fetch, so results
        // arriving through showFilters have somewhere to render.
        filtersAdapter.filters = filters
        filtersAdapter.listener = this
        requireView().findViewById<RecyclerView>(R.id.filtersRecycler).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.filtersRecycler).adapter = filtersAdapter
        presenter.getFilters()
    }

    /**
     * The clear text and its progress bar are toggled as a pair so exactly one is visible: loading
     * hides the text and shows the spinner.
     */
    private fun changeClearLoadingState(isLoading: Boolean){
        requireView().findViewById<TextView>(R.id.clearFiltersTxt)?.visibility =
            if (isLoading) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.clearFiltersProgress)?.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    private fun changeSetFilterLoadingState(isLoading: Boolean){
        requireView().findViewById<TextView>(R.id.setFilterActionTxt)?.visibility =
            if (isLoading) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.setFilterActionProgress)?.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onRefresh() {
        presenter.getFilters()
    }

    /**
     * Navigation happens only when the host is MainActivity; under any other activity the tap does
     * nothing.
     */
    override fun onListItemClick(pos: Int) {
        if (filters[pos] == null){
            return
        }
        when (activity){
            is MainActivity -> {
                (activity as MainActivity).goToProfileFilterOptions(filters[pos])
            }
        }
    }

    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.filtersSwipeRefresh)
            .isRefreshing = false
    }

    /**
     * Delegated to the activity when it implements the network listener; otherwise nothing
     * happens.
     */
    override fun handleConnectionLayouts() {
        when (activity) {
            is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener -> {
                (activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener).handleConnectionLayouts()
            }
        }
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    /**
     * Shows the list returned after clearing, then broadcasts the change action without the flag
     * extra, so this fragment's own receiver does not fetch again.
     */
    override fun onCleanFiltersSuccess(body: ArrayList<FilterEntity>?) {
        showFilters(body)
        context?.sendBroadcast(Intent(ProfileFragment.FILTER_CHANGED_ACTION))
    }

    override fun showAddFilterLoading() {
        changeSetFilterLoadingState(true)
    }

    override fun hideAddFilterLoading() {
        changeSetFilterLoadingState(false)
    }

    override fun showClearFiltersLoading() {
        changeClearLoadingState(true)
    }

    override fun hideClearFiltersLoading() {
        changeClearLoadingState(false)
    }

    /**
     * Replaces the contents rather than appending: a null body leaves the list empty, so the
     * adapter shows no rows.
     */
    override fun showFilters(body: ArrayList<FilterEntity>?) {
        filters.clear()
        if (body != null) {
            filters.addAll(body)
        }
        filtersAdapter.notifyDataSetChanged()
    }

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(getApplicationComponent())
            .build().inject(this)
    }

    /**
     * The presenter is detached and the receiver unregistered before the base teardown, mirroring
     * the registration in onViewCreated.
     */
    override fun onDestroyView() {
        presenter.destroy()
        context?.unregisterReceiver(filterChangedBroadcastReceiver)
        super.onDestroyView()
    }
}
