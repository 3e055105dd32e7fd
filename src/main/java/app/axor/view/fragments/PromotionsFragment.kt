/*
 * Shows a pull-to-refresh list of promotions supplied by the presenter and opens a tapped
 * promotion's web page link through openChromeTab. Setup runs once the view exists: the presenter
 * is bound, the recycler gets the adapter, a layout manager and a divider, and the first load is
 * requested. The presenter pushes results into showPromotions, which refills the fragment-owned
 * list and fades out the preloader overlay. hideLoading stops the refresh spinner.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.ListItemClickListener
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.model.entities.PromotionsExampleEntity
import app.axor.presenter.PromotionsPresenter
import app.axor.utils.openChromeTab
import app.axor.view.adapters.recyclerview.PromotionsAdapter
import app.axor.view.mvpviews.PromotionsView

import javax.inject.Inject

class PromotionsFragment: BaseFragment(), PromotionsView, ListItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    @Inject
    lateinit var presenter: PromotionsPresenter

    @Inject
    lateinit var promotionsAdapter: PromotionsAdapter

    /**
     * Handed to the adapter in setupRecycler and afterwards only cleared and refilled, so the tap
     * handler indexes the same rows the adapter was given.
     */
    private val promotions: ArrayList<PromotionsExampleEntity> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_promotions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDefaultValues()
    }

    private fun setupDefaultValues(){
        // Without an attached context nothing is set up, including the presenter binding and the
        // first load.
        if (context == null){
            return
        }
        presenter.setView(this)
        setupRecycler()
        requireView().findViewById<SwipeRefreshLayout>(R.id.promotionsSwipeRefresh).setOnRefreshListener(this)
        requireView().findViewById<ImageView>(R.id.backImg)?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                activity?.onBackPressed()
            }
        })
        // The initial load passes true, while pull-to-refresh calls getPromotionsList with its
        // default argument.
        presenter.getPromotionsList(true)
    }

    private fun setupRecycler() {
        promotionsAdapter.promotions = promotions
        promotionsAdapter.listener = this
        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.promotionsRecycler).adapter = promotionsAdapter
        requireView().findViewById<RecyclerView>(R.id.promotionsRecycler).layoutManager = manager

        val itemDecorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // If the divider drawable cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(requireContext(), R.drawable.profile_list_divider)?.let {
            itemDecorator.setDrawable(it)
        }
        requireView().findViewById<RecyclerView>(R.id.promotionsRecycler).addItemDecoration(itemDecorator)
    }

    override fun onListItemClick(pos: Int) {
        activity?.let {
            // The position indexes the fragment's list directly, so it must come from the adapter
            // showing that same list.
            it.openChromeTab(it, promotions[pos].webPageLink)
        }
    }

    override fun onRefresh() {
        presenter.getPromotionsList()
    }

    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.promotionsSwipeRefresh)
            .isRefreshing = false
    }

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

    override fun showPromotions(promotions: ArrayList<PromotionsExampleEntity>?) {
        this.promotions.clear()
        // A null result empties the list instead of keeping the old rows.
        promotions?.let {this.promotions.addAll(it)}
        promotionsAdapter.notifyDataSetChanged()
        // The overlay fades to 0 over 200 ms only while it is still visible; once alpha reaches 0,
        // later refreshes skip the animation.
        if (requireView().findViewById<LinearLayout>(R.id.listVerticalPreloader).alpha > 0f){
            requireView().findViewById<LinearLayout>(R.id.listVerticalPreloader).animate().alpha(0f).setDuration(200).start()
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(getApplicationComponent())
            .build().inject(this)
    }

    override fun onDestroyView() {
        // The presenter is released when the view goes away, after the base class teardown.
        super.onDestroyView()
        presenter.destroy()
    }
}
