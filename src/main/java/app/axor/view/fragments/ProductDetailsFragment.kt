/*
 * Shows one product's details screen. It reads a serialized product and the user's points from the
 * fragment arguments and renders them at once, then asks ProductDetailsPresenter to reload the
 * product by id, which answers through showProductDetails. The user picks a quantity with the plus
 * and minus controls and adds it to the cart through the presenter, which drives the loading
 * callbacks and then onAddedToCart, and that makes ProductsAmountPresenter refresh the cart badge.
 * Both presenters get this view in onViewCreated before any request is made, and
 * ProductDetailsPresenter is destroyed in onDestroyView.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.ProductParamClickListener
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.ProductEntity
import app.axor.presenter.ProductDetailsPresenter
import app.axor.presenter.ProductsAmountPresenter
import app.axor.utils.AxorUtils
import app.axor.utils.view.ViewUtils
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.ParamsAdapter
import app.axor.view.mvpviews.ProductDetailsView
import app.axor.view.mvpviews.ProductsAmountView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.stfalcon.imageviewer.StfalconImageViewer

import kotlinx.android.synthetic.main.fragment_product_details.view.*

import javax.inject.Inject

class ProductDetailsFragment : BaseFragment(),
    ProductDetailsView,
    ProductParamClickListener,
    ProductsAmountView {
    /**
     * Replaced on every showProductDetails call, so the cart, image and info handlers always use
     * the latest loaded product.
     */
    private var product: ProductEntity? = null
    private var userPoints: String? = null

    @Inject
    lateinit var presenter: ProductDetailsPresenter
    @Inject
    lateinit var paramsAdapter: ParamsAdapter
    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager
    @Inject
    lateinit var productsAmountPresenter: ProductsAmountPresenter
    @Inject
    lateinit var connectionDetector: ConnectionDetector

    /**
     * Quantity sent to addToCart, starting at 1; the minus control never takes it below 1 and the
     * plus control caps it at maxCount or 99.
     */
    private var productCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, product and userPoints stay null, so the screen shows 0 points and
        // reloads with a null id.
        if (arguments == null) return
        if ((arguments?.containsKey(PRODUCT_ENTITY_KEY) == true)) {
            // The cast is to a nullable type, so a null stored by newInstance gives a null product
            // instead of an exception.
            product = arguments!!.getSerializable(PRODUCT_ENTITY_KEY) as ProductEntity?
        }
        if ((arguments?.containsKey(USER_POINTS_KEY) == true)) {
            userPoints = arguments!!.getString(USER_POINTS_KEY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_product_details,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.setView(this)
        productsAmountPresenter.setView(this)
        paramsAdapter.listener = this
        view.paramsRecycler.adapter = paramsAdapter
        view.paramsRecycler.layoutManager = LinearLayoutManager(context)
        // Starts the params list collapsed; showProductDetails expands it only while it is GONE
        // and the product has params.
        ViewUtils.collapseVertical(view.paramsRecycler, 10)
        ViewCompat.setNestedScrollingEnabled(view.paramsRecycler, false)
        // Renders the product passed in the arguments right away, before the presenter's reload
        // replaces it.
        product?.let {
            showProductDetails(it)
        }
        // A missing or unparsable points string counts as 0; for example "12.6" parses to 12.6f
        // and rounds to 13 for both the number and its ending text.
        val points = userPoints?.toFloatOrNull() ?: 0f
        val roundPoints = Math.round(points)
        view.pointsDetailTxt?.text = getString(R.string.you_have_points_temp, roundPoints.toString())
        view.pointsDetailSecondTxt?.text = AxorUtils.getPointsCountEndStr(context, roundPoints)
        initIntervalsViews()

        view.backImg.setOnClickListener {
            activity?.onBackPressed()
        }
        // The cart icon opens the cart only when the host is MainActivity and a connection exists;
        // offline it shows a toast instead.
        view.cartDetailContainer?.setOnClickListener {
            if (activity != null && activity is MainActivity) {
                if (connectionDetector.isConnectionToInternet()) {
                    (activity as MainActivity).goToCart()
                } else {
                    Toast.makeText(activity!!, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
                }
            }
        }
        view.addToCartTxt.setOnClickListener {
            val isInternetConnected = connectionDetector.isConnectionToInternet()
            if (isInternetConnected) {
                // Needs a non-empty product id and a positive quantity; otherwise the tap does
                // nothing and shows no message.
                if (!product?.id.isNullOrEmpty() && productCount > 0) {
                    product!!.id?.let {
                        presenter.addToCart(
                            it,
                            productCount,
                            product!!.params
                        )
                    }
                }
            } else {
                Toast.makeText(activity!!, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
            }
        }
        view.checkoutTxt?.setOnClickListener {
            if (activity != null && activity is MainActivity) {
                if (connectionDetector.isConnectionToInternet()) {
                    // Checkout goes to the cart only when saved profile data is valid, and
                    // otherwise opens profile editing first.
                    if (sharedPreferencesManager.isProfileDataValid()) {
                        (activity as MainActivity).goToCart()
                    } else {
                        (activity as MainActivity).goToEditProfile(null)
                    }
                } else {
                    Toast.makeText(activity!!, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
                }
            }
        }

        view.productImg?.setOnClickListener {
            product?.image?.let {
                // The overlay holds its own back button, wired after show() to close this viewer,
                // which is given a single image.
                val overlayView = layoutInflater.inflate(R.layout.image_overlay_back, null, false)
                val imageViewer = StfalconImageViewer.Builder<String>(context,
                    arrayListOf(it)) { imageView, image ->
                    Glide.with(context!!).load(image).transition(DrawableTransitionOptions.withCrossFade(200)).into(imageView)
                }
                    .withBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                    .withOverlayView(overlayView)
                    .show()

                overlayView.findViewById<ImageView>(R.id.backImg).setOnClickListener {
                    imageViewer.close()
                }
            }
        }

        // Pull-to-refresh reloads the same id; hideLoading is what stops the spinner.
        view.productSwipeRefresh.setOnRefreshListener {
            presenter.getProductDetails(product?.id)
        }

        // Requested after every listener is set, so the result can already use the wired views and
        // adapter.
        presenter.getProductDetails(product?.id)
        productsAmountPresenter.getProductsAmount()
    }

    /**
     * For example, with maxCount 5 and a count of 5, plus keeps it at 5; with no maxCount the cap
     * is 99.
     */
    private fun initIntervalsViews() {
        requireView().countTxt.text = productCount.toString()
        requireView().plusTxt.setOnClickListener {
            if (productCount < (product?.maxCount ?: 99)) {
                productCount++
            } else {
                productCount = product?.maxCount ?: 99
            }
            requireView().countTxt.text = productCount.toString()
        }

        requireView().minusTxt.setOnClickListener {
            // The text is updated only when the count really changes, since 1 is the floor.
            if (productCount > 1) {
                productCount--
                requireView().countTxt.text = productCount.toString()
            }
        }
    }

    /**
     * True means loading: the add button is hidden and the progress bar is shown in its place.
     */
    private fun changeAddToCartLoadingState(isVisible: Boolean) = with(requireView()) {
        addToCartTxt.visibility = if (isVisible) View.GONE else View.VISIBLE
        addToCartProgress.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun inject() {
        DaggerScreenComponent
            .builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }

    override fun showProductDetails(productEntity: ProductEntity?) {
        this.product = productEntity
        // A missing or unparsable price counts as 0; "149.5" rounds to 150, which feeds both the
        // number and its ending text.
        val price: Float = productEntity?.price?.toFloatOrNull() ?: 0f
        val roundPrice = Math.round(price)
        requireView().productPointCountTxt?.text = roundPrice.toString()
        requireView().productPointCountSecondTxt?.text = AxorUtils.getPointsCountEndStr(context, roundPrice)
        // The image loads only while the fragment has a context; otherwise the old image stays.
        context?.let {
            val requestOptions = RequestOptions().centerInside()
            Glide.with(it).load(product?.image).apply(requestOptions).into(requireView().productImg)
        }
        requireView().productTitleTxt.text = product?.title
        requireView().productDescriptionTxt.text = product?.description

        // The adapter gets the new params even when they are null, so old rows are replaced on
        // every reload.
        paramsAdapter.params = product?.params
        paramsAdapter.notifyDataSetChanged()

        product?.let {
            if (it.params?.isNotEmpty() == true) {
                requireView().paramsRecycler?.let {
                    if (it.visibility == View.GONE) {
                        // The expand runs 200 ms later with a 200 ms animation, and only if the
                        // list is still GONE, so a second reload does not expand it again; a view
                        // gone by then is skipped.
                        Handler().postDelayed({
                            ViewUtils.expandVertical(view?.paramsRecycler, 200)
                        }, 200)
                    }
                }
            }
        }
    }

    /**
     * After the success toast the badge is recounted, because the cart total changed on the
     * server.
     */
    override fun onAddedToCart(products: ArrayList<ProductEntity>?) {
        Toast.makeText(activity!!, getString(R.string.cart_add_success), Toast.LENGTH_SHORT).show()
        productsAmountPresenter.getProductsAmount()
    }

    override fun showAddCartLoading() {
        changeAddToCartLoadingState(true)
    }

    override fun hideAddCartLoading() {
        changeAddToCartLoadingState(false)
    }

    override fun showProductsAmount(amount: Int?) {
        // Null or zero hides the badge and shows the plain cart icon; for example 3 shows "3" with
        // the red icon.
        if (amount == null || amount == 0) {
            requireView().cartDetailsCountTxt.visibility = View.GONE
            requireView().cartImg.setImageResource(R.drawable.ic_shopping_cart)
        } else {
            requireView().cartDetailsCountTxt.visibility = View.VISIBLE
            requireView().cartDetailsCountTxt.text = amount.toString()
            requireView().cartImg.setImageResource(R.drawable.ic_shopping_cart_red)
        }
    }

    override fun hideLoading() {
        requireView().productSwipeRefresh.isRefreshing = false
    }

    override fun handleConnectionLayouts() {
        // Forwarded only when the host activity implements the network listener; any other host
        // ignores it.
        if (activity != null && activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener) {
            (activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener).handleConnectionLayouts()
        }
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    override fun onInfoClick(position: Int) {
        val context = this.context ?: return
        // Declared before the layout so the close handler can capture it; it is assigned before
        // the dialog can be shown or clicked.
        var infoDialog: MaterialDialog? = null
        val view =
            LayoutInflater.from(context).inflate(R.layout.info_dialog_layout, null)
        view?.findViewById<LinearLayout>(R.id.closeTxt)?.setOnClickListener {
            infoDialog?.dismiss()
        }

        // getOrNull leaves the text empty when the position is outside the current params list.
        view?.findViewById<TextView>(R.id.contentTxt)?.text = product?.params?.getOrNull(position)?.info

        infoDialog = MaterialDialog(context).customView(
            view = view
        ).cancelable(true)
        infoDialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only ProductDetailsPresenter is released here; the fragment itself may outlive its view.
        presenter.destroy()
    }

    companion object {
        private const val PRODUCT_ENTITY_KEY = "product_entity_key"
        private const val USER_POINTS_KEY = "user_points_key"

        /**
         * The product is always stored, even when null, while the points key is written only for a
         * non-null value, so onCreate leaves userPoints null without it.
         */
        fun newInstance(product: ProductEntity?, userPoints: String?): ProductDetailsFragment {
            val fragment = ProductDetailsFragment()
            val args = Bundle()
            args.putSerializable(PRODUCT_ENTITY_KEY, product)
            userPoints?.let {
                args.putString(USER_POINTS_KEY, userPoints)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
