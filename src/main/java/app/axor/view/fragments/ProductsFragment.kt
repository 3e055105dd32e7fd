/*
 * Shows a paged, pull-to-refresh product list together with the user's points and a cart badge,
 * with data coming from two injected presenters. After injection, onViewCreated binds both
 * presenters to this view, wires up the recycler and asks for the first page and the cart amount.
 * The presenters answer through showProducts, showProductsAmount and the error callbacks. A scroll
 * listener asks for further pages, while isLoading and isLastPage stop duplicate or extra
 * requests. The products list is the same instance handed to the adapter, so it is changed in
 * place and then redrawn with notifyDataSetChanged.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.ListItemClickListener
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.ProductEntity
import app.axor.model.entities.new_api_entities.ProductsResponseEntity
import app.axor.presenter.ProductsAmountPresenter
import app.axor.presenter.ProductsPresenter
import app.axor.utils.AxorUtils
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.ProductsAdapter
import app.axor.view.mvpviews.ProductsAmountView
import app.axor.view.mvpviews.ProductsView

import kotlinx.android.synthetic.main.fragment_products.*

import javax.inject.Inject

class ProductsFragment : BaseFragment(), ListItemClickListener, SwipeRefreshLayout.OnRefreshListener, ProductsView,
    ProductsAmountView {

    @Inject
    lateinit var presenter: ProductsPresenter

    @Inject
    lateinit var productsAdapter: ProductsAdapter

    @Inject
    lateinit var productsAmountPresenter: ProductsAmountPresenter

    @Inject
    lateinit var connectionDetector: ConnectionDetector

    /**
     * Page size taken from the presenter; it stays 0 until the first response arrives, and while
     * it is 0 the scroll listener never pages.
     */
    private var pageCount: Int = 0

    /**
     * Product count parsed from the response amount; it becomes 0 when that value is missing or
     * not numeric.
     */
    private var totalCount: Int = 0

    private var isLastPage: Boolean = false

    /**
     * Set before a page request and cleared by showProducts, or one second after an error, so only
     * one page request runs at a time.
     */
    private var isLoading: Boolean = false

    /**
     * The adapter holds this exact instance, so it must be changed in place and never reassigned.
     */
    private val products = ArrayList<ProductEntity>()

    private var userPoints: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_products, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.setView(this)
        productsAmountPresenter.setView(this)
        // Returning true consumes every touch on the preloader overlay, so the content under it
        // cannot be touched while it is shown.
        productsScrollPreloader?.setOnTouchListener { _, _ -> true }
        setupRecycler()
        productsSwipeRefresh.setOnRefreshListener(this)
        cartContainer?.setOnClickListener {
            if (activity != null && activity is MainActivity) {
                if (connectionDetector.isConnectionToInternet()) {
                    (activity as MainActivity).goToCart()
                } else {
                    Toast.makeText(activity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
                            .show()
                }
            }
        }
        presenter.getProducts()
        productsAmountPresenter.getProductsAmount()
    }

    private fun setupRecycler() {
        // Without a context the recycler is left without an adapter and without paging.
        context ?: return
        productsAdapter.products = products
        productsAdapter.listener = this
        //Creating LayoutManager
        val layoutManager = LinearLayoutManager(context!!)
        productsRecycler.adapter = productsAdapter
        productsRecycler.layoutManager = layoutManager
        //Adding ScrollListener to productsRecycler
        productsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (isLoading) {
                    return
                }
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (!isLoading && !isLastPage) {
                    // Triggers within four items of the end, for example 10 visible children,
                    // first visible 26 and 40 items in total gives 10 + 26 + 4 = 40, which is at
                    // least 40.
                    val scrollLimit = visibleItemCount + firstVisibleItemPosition + 4 >= totalItemCount
                    if (scrollLimit && firstVisibleItemPosition >= 0 && pageCount > 0) {
                        isLoading = true
                        // The next page number comes from the items already loaded, for example 40
                        // items with page size 20 asks for page 3.
                        presenter.getProducts((products.size / pageCount) + 1)
                    }
                }
            }
        })
    }

    override fun showProductsAmount(amount: Int?) {
        // Both null and zero hide the count and show the plain cart icon.
        if (amount == null || amount == 0) {
            cartCountTxt.visibility = View.GONE
            cartImg.setImageResource(R.drawable.ic_shopping_cart)
        } else {
            cartCountTxt.visibility = View.VISIBLE
            cartCountTxt.text = amount.toString()
            cartImg.setImageResource(R.drawable.ic_shopping_cart_red)
        }
    }

    private fun showProducts(products: ArrayList<ProductEntity>?, isRefreshing: Boolean) {
        if (isRefreshing) {
            // A refresh replaces the list instead of appending to it.
            this.products.clear()
        }
        products?.let { this.products.addAll(it) }
        // When appending, this is the last page once the list reaches totalCount; on refresh it
        // needs pageCount > totalCount as well, so page size 20, total 15 and 15 items gives true,
        // while total 30 and 20 items gives false.
        isLastPage = (!isRefreshing || pageCount > totalCount) && this.products.size >= totalCount
        isLoading = false
        // The adapter's loading state stays on while more pages remain.
        productsAdapter.isLoading = !isLastPage
        productsAdapter.notifyDataSetChanged()
        // The alpha check makes the preloader fade only once, on the first data shown.
        if (productsScrollPreloader != null && productsScrollPreloader.alpha > 0f) {
            productsScrollPreloader.animate().alpha(0f).setDuration(200).withEndAction {
                productsScrollPreloader?.visibility = View.GONE
            }.start()
        }
    }

    override fun showProducts(productsDetails: ProductsResponseEntity?, isRefreshing: Boolean) {
        // Set before the list update so that isLastPage and the scroll paging use the current page
        // size.
        pageCount = presenter.pageSize
        totalCount = productsDetails?.amount?.toIntOrNull() ?: 0
        userPoints = productsDetails?.userPoints
        // Missing or non-numeric points count as 0; "12.6" rounds to 13 for both texts.
        val floatValue = userPoints?.toFloatOrNull() ?: 0f
        val round = Math.round(floatValue)
        pointsTxt?.text = getString(R.string.you_have_points_temp, round.toString())
        pointsSecondTxt?.text = AxorUtils.getPointsCountEndStr(context, round)
        showProducts(productsDetails?.products, isRefreshing)
    }

    override fun onRefresh() {
        // Uses the same call as the first load, with no page number.
        presenter.getProducts()
    }

    override fun hideLoading() {
        productsSwipeRefresh.isRefreshing = false
    }

    override fun handleConnectionLayouts() {
        if (activity != null && activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener) {
            (activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener)
                    .handleConnectionLayouts()
        }
    }

    override fun onConnectionError() {
        // Waiting one second before clearing isLoading stops scroll events in that second from
        // requesting the failed page again.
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

    override fun onListItemClick(pos: Int) {
        // getOrNull ignores clicks on positions outside the loaded products.
        if (activity != null && activity is MainActivity && products.getOrNull(pos) != null) {
            (activity as MainActivity).goToProductDetails(products[pos], userPoints)
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build().inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.destroy()
    }
}
