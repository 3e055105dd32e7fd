/*
 * Shows a checkout confirmation screen. The factory packs a balance string and a product list into
 * the fragment arguments, and they are read back once the view exists. The products go into the
 * injected adapter, which is bound to a vertical list. The balance is shown twice: once as raw
 * text and once as a points phrase.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.model.entities.new_api_entities.ProductEntity
import app.axor.utils.AxorUtils
import app.axor.view.adapters.recyclerview.CheckoutSuccessProductsAdapter

import javax.inject.Inject

class CheckoutSuccessFragment: BaseFragment() {
    companion object {
        private const val BALANCE_KEY = "BALANCE_KEY"
        private const val PRODUCTS_KEY = "PRODUCTS_KEY"

        /**
         * A null balance or product list is still stored under its key, so containsKey later
         * succeeds, the list stays empty and the balance stays null.
         */
        fun newInstance(balance: String?, products: ArrayList<ProductEntity>?): CheckoutSuccessFragment {
            val fragment = CheckoutSuccessFragment()
            val args = Bundle()
            args.putString(BALANCE_KEY, balance)
            args.putSerializable(PRODUCTS_KEY, products)
            fragment.arguments = args
            return fragment
        }
    }

    @Inject lateinit var checkoutSuccessProductsAdapter: CheckoutSuccessProductsAdapter

    private var balance: String? = null
    /**
     * Cleared before each refill, so recreating the view does not duplicate entries.
     */
    private val products: ArrayList<ProductEntity> = ArrayList()

    override fun inject() {
        // Fills the @Inject adapter field, which onViewCreated needs.
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_checkout_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            if (arguments!!.containsKey(PRODUCTS_KEY)) {
                products.clear()
                (arguments!!.getSerializable(PRODUCTS_KEY) as ArrayList<ProductEntity>?)?.let { products.addAll(it) }
            }
            if (arguments!!.containsKey(BALANCE_KEY)) {
                balance = arguments?.getString(BALANCE_KEY)
            }
        }

        checkoutSuccessProductsAdapter.products = products
        requireView().findViewById<RecyclerView>(R.id.checkoutSuccessRecycler)?.adapter = checkoutSuccessProductsAdapter
        requireView().findViewById<RecyclerView>(R.id.checkoutSuccessRecycler)?.layoutManager = LinearLayoutManager(context)

        // A null balance leaves this text empty.
        requireView().findViewById<TextView>(R.id.totalBalanceTxt)?.text = balance

        // Whole-number balances are tried first, fractional ones only as a fallback
        balance?.toIntOrNull()?.let {
            // For "12", toIntOrNull gives 12, so the Int overload of getPointsCountEndStr is used.
            requireView().findViewById<TextView>(R.id.totalBalanceSecondTxt)?.text =
                AxorUtils.getPointsCountEndStr(context, it)
        } ?: balance?.toFloatOrNull()?.let {
            // For "12.5", toIntOrNull fails and 12.5f is used instead; for "abc", neither parse
            // succeeds and the text is left unchanged.
            requireView().findViewById<TextView>(R.id.totalBalanceSecondTxt)?.text =
                AxorUtils.getPointsCountEndStr(context, it)
        }

        requireView().findViewById<ImageView>(R.id.backImg)?.setOnClickListener {
            // Leaves back handling to the host activity, and does nothing if the fragment is
            // detached.
            activity?.onBackPressed()
        }
    }
}
