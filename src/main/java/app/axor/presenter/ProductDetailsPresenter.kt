/*
 * Drives the product details screen: it loads one product by id and posts an add-to-cart request
 * through ApiRequestService, running each on the io scheduler and delivering results to the
 * attached ProductDetailsView on the Android main thread. Each call first lets the view refresh
 * its connection layouts and stops with onConnectionError when ConnectionDetector reports no
 * internet. All subscriptions go into one shared CompositeDisposable, so cancel or destroy stops
 * every in-flight request at once; view is read with safe calls because destroy sets it to null.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.CartResponseEntity
import app.axor.model.entities.new_api_entities.ProductDetailsResponseEntity
import app.axor.model.entities.new_api_entities.ProductParamEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.ProductDetailsView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class ProductDetailsPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<ProductDetailsView>() {

    /**
     * Holds every request subscription of this presenter; once disposed it stays disposed, and
     * RxJava disposes any subscription added to it later straight away, so requests made after
     * cancel never deliver results.
     */
    private val compositeDisposable = CompositeDisposable()

    fun getProductDetails(id: String?) {

        view?.handleConnectionLayouts()

        // When offline, the loading indicator is hidden here because no response will arrive to
        // hide it.
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        compositeDisposable?.add(apiRequestService.getProductDetails(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ productDetailsEntity: Response<ProductDetailsResponseEntity>? ->
                    view?.hideLoading()
                    // Success passes the body's product, which is null when the body is empty; any
                    // other HTTP code goes to the error branch.
                    if (productDetailsEntity!!.isSuccessful) {
                        view?.showProductDetails(productDetailsEntity.body()?.product)
                    } else {
                        productDetailsEntity.errorBody()?.let { errorBody ->
                            val errorMessage = AxorUtils.obtainServerErrorMessage(errorBody)
                            // A server error is shown only when a non-empty message can be read
                            // from its error body; otherwise the failure is silent apart from
                            // hiding the loading indicator.
                            if (!errorMessage.isNullOrEmpty()) {
                                view?.showErrorMessage(errorMessage)
                            }
                        }
                    }

                }, { e: Throwable ->
                    view?.hideLoading()
                    view?.showErrorMessage(e.message)
                }))
    }

    fun addToCart(id: String, quantity: Int, params: ArrayList<ProductParamEntity>?) {

        view?.handleConnectionLayouts()

        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideAddCartLoading()
            view?.onConnectionError()
            return
        }

        // Only complete params are sent, indexed consecutively as form fields
        val paramsMap = HashMap<String, String>()
        if (!params.isNullOrEmpty()) {
            var paramsIndex = 0
            params?.let {
                it.forEach {
                    if (it != null) {
                        if (!it.code.isNullOrEmpty() && !it.name.isNullOrEmpty() && !it.value.isNullOrEmpty()) {
                            paramsMap["params[" + paramsIndex + "][code]"] = it.code!!
                            paramsMap["params[" + paramsIndex + "][name]"] = it.name!!
                            paramsMap["params[" + paramsIndex + "][value]"] = it.value!!
                            // For example, params A (complete), B (empty value) and C (complete)
                            // yield params[0][...] for A and params[1][...] for C, because the
                            // index only advances after a complete entry.
                            paramsIndex++
                        }
                    }
                }
            }
        }

        // Unlike getProductDetails, this method shows its own indicator itself, and only after the
        // offline check has passed.
        view?.showAddCartLoading()
        compositeDisposable?.add(apiRequestService.addProductToCart(id, quantity, paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cartResponseEntity: Response<CartResponseEntity>? ->
                    view?.hideAddCartLoading()
                    // onAddedToCart receives the product list from the response body; transport
                    // failures only hide the indicator and show no message.
                    if (cartResponseEntity!!.isSuccessful) {
                        view?.onAddedToCart(cartResponseEntity.body()?.products)
                    } else {
                        cartResponseEntity.errorBody()?.let { errorBody ->
                            val errorMessage = AxorUtils.obtainServerErrorMessage(errorBody)
                            if (!errorMessage.isNullOrEmpty()) {
                                view?.showErrorMessage(errorMessage)
                            }
                        }
                    }

                }, { _: Throwable ->
                    view?.hideAddCartLoading()
                }))
    }

    /**
     * The isDisposed check makes repeated calls a no-op.
     */
    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }

    }

    /**
     * Requests are disposed before the view is cleared, so no pending callback runs after destroy.
     */
    override fun destroy() {
        cancel()
        view = null
    }
}
