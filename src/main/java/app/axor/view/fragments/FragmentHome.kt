/*
 * Home screen fragment that shows the user's card, a looping promotions carousel and a horizontal
 * news list, all filled through an injected presenter. onViewCreated wires the views, registers a
 * receiver for the points-added action, then binds the presenter and requests the first load. The
 * presenter answers through the HomeView callbacks showUserData, showPromotions, showNews and
 * hideLoading. The promotions and news lists live here and are handed by reference to their
 * adapters, so the callbacks change them in place and then notify. Swipe-to-refresh and the
 * broadcast both reload, and onDestroyView unregisters the receiver and destroys the presenter.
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.ProfileType
import app.axor.interfaces.ListItemClickListener
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.HomeUserResponseEntity
import app.axor.model.entities.NewsEntity
import app.axor.model.entities.PromotionsExampleEntity
import app.axor.presenter.HomePresenter
import app.axor.presenter.ScanPresenter
import app.axor.utils.openChromeTab
import app.axor.utils.screenWidth
import app.axor.utils.view.ViewUtils
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.NewsHorizontalAdapter
import app.axor.view.adapters.viewpager.PromotionsPagerAdapter
import app.axor.view.mvpviews.HomeView

import com.asksira.loopingviewpager.LoopingViewPager

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_home.*

class FragmentHome : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, HomeView {
    // Filled by inject(); it gets its view in onViewCreated and is destroyed in onDestroyView.
    @Inject
    lateinit var presenter: HomePresenter
    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager
    @Inject
    lateinit var newsHorizontalAdapter: NewsHorizontalAdapter

    // The same instance is shared with the pager adapter and read by the click listener, so
    // showPromotions clears and refills it rather than replacing it.
    private var promotions = arrayListOf<PromotionsExampleEntity>()
    private var promotionsPagerAdapter: PromotionsPagerAdapter? = null
    // setupNewsList hands this instance to newsHorizontalAdapter, and the click listener indexes
    // it by adapter position, so it must match what the adapter shows.
    private var news = arrayListOf<NewsEntity>()

    // Any broadcast matching the filter registered in onViewCreated reloads the page with the same
    // argument-less call that swipe-to-refresh makes.
    private val pointsAddedBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            presenter.getHomePageInfo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupSwipeRefresh()
        setupPromotionsPager()
        setupNewsList()

        // Paired with the unregister call in onDestroyView, so the receiver lives as long as the
        // fragment's view.
        context?.registerReceiver(pointsAddedBroadcastReceiver, IntentFilter(ScanPresenter.POINTS_ADDED_ACTION))

        setupRoleValues()
        cardGoToProfile.setOnClickListener { (activity as MainActivity).goToProfile() }
        buttonGoToScanCode.setOnClickListener { (activity as MainActivity).goToScanCode() }
        buttonAllPromotions.setOnClickListener {
            if (activity != null && activity is MainActivity) (activity as MainActivity).goToPromotions()
        }
        buttonAllNews.setOnClickListener {
            if (activity != null && activity is MainActivity) (activity as MainActivity).goToNews()
        }
        buttonProfile.setOnClickListener { (activity as MainActivity).goToProfile() }

        // setView comes before the first request so the presenter's answers have a view to reach;
        // true is passed only here, while refresh and the broadcast call getHomePageInfo without
        // an argument.
        presenter.setView(this)
        presenter.getHomePageInfo(true)
    }

    // Points are shown to dealers, clients and installers; the user id only to dealers and installers.
    private fun setupRoleValues() {
        val showPoints = sharedPreferencesManager.profileType == ProfileType.DEALER
            || sharedPreferencesManager.profileType == ProfileType.CLIENT
            || sharedPreferencesManager.profileType == ProfileType.INSTALLER

        val showUserId = sharedPreferencesManager.profileType == ProfileType.DEALER
            || sharedPreferencesManager.profileType == ProfileType.INSTALLER
        userId?.visibility = if (showUserId) View.VISIBLE else View.GONE
        // Points views turn INVISIBLE rather than GONE, so they keep their space in the layout,
        // while the user id is removed from it.
        yourPoints?.visibility = if (showPoints) View.VISIBLE else View.INVISIBLE
        pointsText?.visibility = if (showPoints) View.VISIBLE else View.INVISIBLE
    }

    private fun setupSwipeRefresh() {
        homePageSwipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent,
            R.color.colorPrimaryDark)
        homePageSwipeRefresh.setOnRefreshListener(this)
    }

    private fun setupPromotionsPager() {
        // The listener reads promotions at click time, so a position always maps to whatever
        // showPromotions last put in the list.
        promotionsPagerAdapter = PromotionsPagerAdapter(context!!, promotions,
            object : ListItemClickListener {
                override fun onListItemClick(pos: Int) {
                    activity?.let {
                        openChromeTab(it, activity as Context, promotions[pos].webPageLink)
                    }
                }
            })
        promotionsPager.adapter = promotionsPagerAdapter
        // Keeps two pages on each side of the current one alive.
        promotionsPager.offscreenPageLimit = 2
        // The indicator count comes from the pager and is set again in showPromotions once the
        // items change.
        promotionsIndicatorView?.count = promotionsPager.indicatorCount
        promotionsPager.setIndicatorPageChangeListener(object :
            LoopingViewPager.IndicatorPageChangeListener {
            override fun onIndicatorProgress(selectingPosition: Int, progress: Float) {
                promotionsIndicatorView?.setProgress(selectingPosition, progress)
            }
            override fun onIndicatorPageChange(newIndicatorPosition: Int) {}
        })
    }

    private fun setupNewsList() {
        // A fresh empty list replaces the field before it goes to the adapter, so adapter and
        // listener share this one instance.
        news = arrayListOf()
        newsHorizontalAdapter.news = news
        newsHorizontalAdapter.listener = (object : ListItemClickListener {
            override fun onListItemClick(pos: Int) {
                // Taps on items with a null or empty link do nothing; the non-null assertion below
                // relies on this check.
                if (!news[pos].webPageLink.isNullOrEmpty()) {
                    activity?.let {
                        openChromeTab(it, activity as Context, news[pos].webPageLink!!)
                    }
                }
            }
        })

        // The width falls back to 0 when no activity is attached.
        newsHorizontalAdapter.screenWidth = if (activity != null) screenWidth(activity!!) else 0

        val newsLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        newsRecyclerView.layoutManager = newsLayoutManager
        newsRecyclerView.adapter = newsHorizontalAdapter
    }

    override fun showNews(news: ArrayList<NewsEntity>?, isRefreshing: Boolean) {
        // With isRefreshing true the list is replaced; with false the new items are appended. Null
        // input adds nothing but still notifies and fades the preloader.
        if (isRefreshing) this.news.clear()
        if (news != null) this.news.addAll(news)
        newsHorizontalAdapter.notifyDataSetChanged()
        // The alpha check makes the fade run once; later calls see alpha 0 and skip it.
        if (newsPreloader.alpha > 0f) newsPreloader.animate().alpha(0f).setDuration(200).start()
    }

    override fun showPromotions(promotions: ArrayList<PromotionsExampleEntity>?) {
        // Contents are always replaced; null input leaves an empty list, which leads to the
        // collapse branch below.
        this.promotions.clear()
        if (promotions != null) this.promotions.addAll(promotions)
        promotionsPagerAdapter?.setItemList(this.promotions)
        promotionsIndicatorView?.count = promotionsPager.indicatorCount
        // The pager is reset only after the item list and indicator count are updated.
        promotionsPager.reset()
        if (promotionsPreloader.alpha > 0f) promotionsPreloader.animate().alpha(0f).setDuration(200).start()
        // The panel and button expand only when the panel is GONE and collapse only when it is
        // VISIBLE, so repeated calls do not animate again. Example: 3 promotions with the panel
        // GONE expand it; a later empty result collapses it.
        if (promotionsPagerAdapter?.count != null && promotionsPagerAdapter?.count!! > 0) {
            if (promotionsPanel.visibility == View.GONE) {
                promotionsPreloader.visibility = View.VISIBLE
                ViewUtils.expandVertical(promotionsPanel, 200)
                ViewUtils.expandVertical(buttonAllPromotions, 200)
            }
        } else if (promotionsPagerAdapter?.count == 0) {
            if (promotionsPanel.visibility == View.VISIBLE) {
                promotionsPreloader.visibility = View.GONE
                ViewUtils.collapseVertical(promotionsPanel, 200)
                ViewUtils.collapseVertical(buttonAllPromotions, 200)
            }
        }
    }

    override fun showUserData(homeUserResponseEntity: HomeUserResponseEntity?) {
        userFullName.text = getString(R.string.user_full_name, homeUserResponseEntity?.userInfo?.lastName,
            homeUserResponseEntity?.userInfo?.name, homeUserResponseEntity?.userInfo?.fatherName)
        userId?.text = getString(R.string.your_id, homeUserResponseEntity?.userCard?.userId.toString())

        // The budget string is parsed as a float, and a missing or unparsable value becomes 0; it
        // is shown truncated, so "125.9" displays as 125.
        val currentBudget = homeUserResponseEntity?.userCard?.currentBudget?.toFloatOrNull() ?: 0f

        if (userPreloaderProgress.alpha > 0f) userPreloaderProgress.animate().alpha(0f).setDuration(200).start()
        // The profile card fades to full opacity once user data arrives.
        if (cardGoToProfile.alpha < 1) cardGoToProfile.animate().alpha(1f).setDuration(200).start()

        pointsText.text = currentBudget.toInt().toString()
    }

    override fun hideLoading() {
        // Stops the swipe-refresh spinner started by a pull, which onRefresh answers.
        homePageSwipeRefresh.isRefreshing = false
    }

    override fun handleConnectionLayouts() {
        // The call is forwarded only when the host activity implements the network listener;
        // otherwise nothing happens.
        if (activity != null && activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener)
            (activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener).handleConnectionLayouts()
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    override fun onRefresh() {
        presenter.getHomePageInfo()
    }

    // Builds the screen component from applicationComponent and fills this fragment's @Inject
    // fields.
    override fun inject() {
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Auto-scroll runs only while the fragment is resumed.
        promotionsPager.resumeAutoScroll()
    }

    override fun onPause() {
        // Scrolling is paused before the superclass handles the pause.
        promotionsPager.pauseAutoScroll()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in onViewCreated, then destroys the presenter bound there.
        context?.unregisterReceiver(pointsAddedBroadcastReceiver)
        presenter.destroy()
    }
}
