/*
 * Shows the user's cart in a list and lets them remove items, change quantities and go to
 * checkout. inject() fills the lateinit fields, so it must have run before onViewCreated reads
 * them. onViewCreated binds the presenter and adapter and requests the cart; pull-to-refresh
 * requests it again. Row clicks come back through the listener methods, which find the product by
 * list position and send the change to the presenter. Every presenter reply goes through showCart,
 * which refills the shared products list that the adapter draws from.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.CartItemClickListener
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.ProductEntity
import app.axor.presenter.CartPresenter
import app.axor.utils.AxorUtils
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.CartAdapter
import app.axor.view.mvpviews.CartView

import kotlinx.android.synthetic.main.fragment_cart.*

import javax.inject.Inject

class CartFragment : BaseFragment(), CartItemClickListener, CartView {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        cartPresenter?.setView(this)

        // The adapter gets this same ArrayList instance, so later clear and addAll calls in
        // showCart change what it shows without passing the list again.
        cartAdapter?.products = products
        cartAdapter?.listener = this
        cartRecycler.adapter = cartAdapter
        cartRecycler.layoutManager = LinearLayoutManager(context)

        backImg?.setOnClickListener {
            activity?.onBackPressed()
        }

        cartSwipeRefresh.setOnRefreshListener {
            cartPresenter?.getCart()
        }

        checkoutTxt?.setOnClickListener {
            // The checks run in order: MainActivity host, then connection, then profile, then a
            // non-empty cart. An invalid profile opens profile editing even when the cart is
            // empty.
            if (activity == null || activity !is MainActivity)
                return@setOnClickListener
            if (connectionDetector!!.isConnectionToInternet) {
                if (sharedPreferencesManager!!.isProfileDataValid()) {
                    if (products.size > 0)
                        (activity as MainActivity).goToCheckout()
                    else
                        Toast.makeText(activity, getString(R.string.cart_header_empty), Toast.LENGTH_SHORT).show()
                } else {
                    (activity as MainActivity).goToEditProfile(null)
                }
            } else {
                Toast.makeText(activity, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
            }
        }

        cartPresenter?.getCart()
    }

    @Inject
    lateinit var cartPresenter: CartPresenter

    @Inject
    lateinit var cartAdapter: CartAdapter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    @Inject
    lateinit var connectionDetector: ConnectionDetector

    private val products = ArrayList<ProductEntity>()


    /**
     * positionInList indexes products, while positionInAdapter is used only to redraw the row. An
     * out-of-range index or a product without an id is ignored. The row is marked as removing
     * until the presenter's reply rebuilds the list.
     */
    override fun onRemoveItemClick(positionInList: Int, positionInAdapter: Int) {
        val product = products.getOrNull(positionInList) ?: return
        if (product.id.isNullOrEmpty())
            return

        cartPresenter?.removeFromCart(product.id!!)
        product.isRemoving = true
        cartAdapter?.notifyItemChanged(positionInAdapter)
    }

    override fun onChangeQuantityClick(positionInList: Int) {
        val product = products.getOrNull(positionInList) ?: return
        if (product.id.isNullOrEmpty())
            return

        // Sends the count currently stored on the product entity, not a value passed in with the
        // click.
        cartPresenter?.changeProductQuantity(product.id!!, product.count)
    }


    override fun onRemovedFormCart(products: ArrayList<ProductEntity>?, total: String?) {
        showCart(products, total)
    }

    override fun onChangeProductQuantity(products: ArrayList<ProductEntity>?, total: String?) {
        showCart(products, total)
    }

    override fun showGetCartLoading() {
        // Only stops the pull-to-refresh spinner, so a refresh ends its animation as soon as
        // loading starts.
        cartSwipeRefresh.isRefreshing = false
    }

    override fun hideGetCartLoading() {

    }

    /**
     * Replaces the list contents rather than merging them, and a null products argument leaves the
     * cart empty.
     */
    override fun showCart(products: ArrayList<ProductEntity>?, total: String?) {
        this.products.clear()
        if (products != null) {
            this.products.addAll(products)
        }

        cartAdapter.notifyDataSetChanged()

        totalCostTxt?.text = getString(R.string.you_have_points_temp, total)

        // The total is tried as an Int first, then as a Float. For example, "120" takes the Int
        // overload and "12.5" takes the Float one. A null or non-numeric total leaves the second
        // text as it was.
        if (total?.toIntOrNull() != null)
            totalCostSecondTxt?.text = AxorUtils.getPointsCountEndStr(context, total.toInt())
        else if (total?.toFloatOrNull() != null)
            totalCostSecondTxt?.text = AxorUtils.getPointsCountEndStr(context, total.toFloat())

        // Fades the preloader out only while it is still visible, so later refreshes don't start
        // the animation again.
        if (listVerticalPreloader.alpha > 0) {
            listVerticalPreloader.animate()
                .alpha(0f)
                .setDuration(200)
                .start()
        }
    }


    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build().inject(this)
    }

    override fun onDestroyView() {
        cartPresenter?.destroy()
        super.onDestroyView()
    }

}
