/*
 * Shows a paged news list with pull-to-refresh and loads further pages as the user scrolls near
 * the end. The fragment owns the news list, and the injected adapter displays that same list. The
 * presenter delivers pages through showNews, which appends or replaces items and updates isLoading
 * and isLastPage. The scroll listener reads those flags and pageCount to decide when to request
 * the next page. Tapping an item opens its web page link in a custom tab.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.os.Handler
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
import app.axor.model.entities.NewsDetailsEntity
import app.axor.model.entities.NewsEntity
import app.axor.presenter.NewsPresenter
import app.axor.utils.openChromeTab
import app.axor.view.adapters.recyclerview.NewsAdapter
import app.axor.view.mvpviews.NewsView

import javax.inject.Inject

class NewsFragment : BaseFragment(), NewsView, ListItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    @Inject
    lateinit var presenter: NewsPresenter

    @Inject
    lateinit var newsAdapter: NewsAdapter

    /**
     * This same list is handed to the adapter in setNews, so showNews changes it in place and then
     * calls notifyDataSetChanged.
     */
    private val news = arrayListOf<NewsEntity>()

    /**
     * Prevents repeated page requests while one is running. showNews clears it, and after an error
     * it is cleared one second later.
     */
    private var isLoading = false

    private var isLastPage = false

    /**
     * Used as the page size when the next page number is worked out. It stays 0 until the first
     * response arrives, and while it is 0 no further pages are requested.
     */
    private var pageCount = 0

    private var totalCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDefaultValues()
    }

    private fun setupDefaultValues() {
        // When the fragment is detached, none of the setup runs.
        context ?: return
        presenter.setView(this)
        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener {
            activity?.onBackPressed()
        }
        newsAdapter.news = news
        newsAdapter.listener = this
        setupRecycler()
        requireView().findViewById<SwipeRefreshLayout>(R.id.newsSwipeRefresh)
                .setOnRefreshListener(this)
        // The first load counts as a refresh, so showNews clears the list before it adds the
        // items.
        presenter.getNewsList(isNeedShowLoading = true)
    }

    private fun setupRecycler() {
        val layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.newsRecycler).adapter = newsAdapter
        requireView().findViewById<RecyclerView>(R.id.newsRecycler).layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(context, LinearLayout.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(context!!, R.drawable.profile_list_divider)
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable)
        }
        requireView().findViewById<RecyclerView>(R.id.newsRecycler).addItemDecoration(dividerItemDecoration)
        requireView().findViewById<RecyclerView>(R.id.newsRecycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (isLoading) {
                    return
                }

                val visibleItemsCount = layoutManager.childCount
                val totalItemsCount = layoutManager.itemCount
                val firstVisibleViewPosition = layoutManager.findFirstVisibleItemPosition()

                // Request the next page once the list is scrolled close to its end
                if (!isLoading && !isLastPage && (visibleItemsCount + firstVisibleViewPosition + 4) >= totalItemsCount
                        && firstVisibleViewPosition >= 0 && pageCount > 0) {
                    isLoading = true
                    // Example: 40 loaded items with pageCount 20 gives 40 / 20 + 1 = page 3.
                    // Integer division rounds a partial page down.
                    presenter.getNewsList(pageNumber = news.size / pageCount + 1)
                }
            }
        })
    }

    override fun onListItemClick(pos: Int) {
        // pos indexes the fragment's own list. When the link is null or empty, the tap does
        // nothing.
        val link = news[pos].webPageLink
        if (!link.isNullOrEmpty()) {
            activity?.let {
                openChromeTab(it, it, link)
            }
        }
    }

    override fun onRefresh() {
        presenter.getNewsList()
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun hideLoading() {
        // Only stops the swipe-refresh spinner and does not call the base implementation.
        requireView().findViewById<SwipeRefreshLayout>(R.id.newsSwipeRefresh).isRefreshing = false
    }

    override fun handleConnectionLayouts() {
        if (activity != null && activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener) {
            (activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener).handleConnectionLayouts()
        }
    }

    override fun onConnectionError() {
        // isLoading is cleared after 1000 ms, so a failed request is not sent again on every
        // scroll event straight away.
        Handler().postDelayed({
            isLoading = false
        }, 1000)
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
        Handler().postDelayed({
            isLoading = false
        }, 1000)
    }

    override fun showNews(newsDetails: NewsDetailsEntity?, isRefreshing: Boolean) {
        // When no details arrive, both counts become 0, which blocks paging through the pageCount
        // > 0 check.
        pageCount = newsDetails?.pageCount ?: 0
        totalCount = newsDetails?.totalCount ?: 0
        showNews(newsDetails?.news, isRefreshing)
    }

    override fun showNews(news: ArrayList<NewsEntity>?, isRefreshing: Boolean) {
        if (isRefreshing) {
            this.news.clear()
        }
        if (news != null)
            this.news.addAll(news)

        // After a refresh, the list counts as complete only when pageCount exceeds totalCount and
        // enough items are loaded. After an append, reaching totalCount is enough, for example 45
        // items against totalCount 45.
        isLastPage = if (isRefreshing) {
            (pageCount > totalCount) && this.news.size >= totalCount
        } else {
            this.news.size >= totalCount
        }
        isLoading = false
        // The adapter keeps showing its loading state while more pages remain.
        newsAdapter.isLoading = !isLastPage
        newsAdapter.notifyDataSetChanged()

        // Fades out the preloader only while it is still visible, so later pages do not start the
        // animation again.
        if (requireView().findViewById<LinearLayout>(R.id.listVerticalPreloader).alpha > 0) {
            requireView().findViewById<LinearLayout>(R.id.listVerticalPreloader).animate()
                    .alpha(0.0f).setDuration(200).start()
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter together with the view, matching setView in setupDefaultValues.
        presenter.destroy()
    }

}
