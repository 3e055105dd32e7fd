/*
 * Loads the shopping cart and changes its contents, either by removing a product or by setting a
 * product's quantity, and passes the server's product list and total to the view after each call.
 * Every operation first refreshes the view's connection layouts and stops with a connection error
 * when offline. Requests run on an IO thread and report on the main thread. All subscriptions
 * share one container that cancel and destroy dispose.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.CartView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CartPresenter
@Inject
constructor(private val apiRequestService: ApiRequestService,
            private val connectionDetector: ConnectionDetector) : BasePresenter<CartView>() {

    private val compositeDisposable = CompositeDisposable()

    fun getCart() {
        view?.handleConnectionLayouts()
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideGetCartLoading()
            view?.onConnectionError()
            return
        }

        // Only the initial load drives a loading indicator; removals and quantity changes update
        // without one.
        view?.showGetCartLoading()
        compositeDisposable.add(
                apiRequestService.getCart()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view?.hideGetCartLoading()
                            if (it.isSuccessful) {
                                // Products and total are read separately from the body, and both
                                // are null when the body is null, so the view must accept nulls.
                                view?.showCart(it.body()?.products, it.body()?.total)
                            } else {
                                it.errorBody()?.let {
                                    val message = AxorUtils.obtainServerErrorMessage(it)
                                    if(!message.isNullOrEmpty()) {
                                        view?.showErrorMessage(message)
                                    }
                                }
                            }
                        }, {
                            // A failed load only hides the indicator; nothing else is shown to the
                            // user.
                            view?.hideGetCartLoading()
                        }))
    }

    fun removeFromCart(id: String){
        view?.handleConnectionLayouts()
        if (!connectionDetector.isConnectionToInternet) {
            view?.onConnectionError()
            return
        }

        compositeDisposable.add(
                apiRequestService.removeProductFromCart(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The reply carries the updated product list and total, which go to
                            // the view as they are.
                            if (it.isSuccessful) {
                                view?.onRemovedFormCart(it.body()?.products, it.body()?.total)
                            } else {
                                it.errorBody()?.let {
                                    val message = AxorUtils.obtainServerErrorMessage(it)
                                    if(!message.isNullOrEmpty()) {
                                        view?.showErrorMessage(message)
                                    }
                                }
                            }
                        }, {
                            // Network failures are only printed, and the view gets no callback, so
                            // the cart on screen stays as it was.
                            it.printStackTrace()
                        }))
    }

    // The quantity is sent as given, with no range check here, so zero or negative values are left
    // to the server.
    fun changeProductQuantity(id: String, quantity: Int){
        view?.handleConnectionLayouts()
        if (!connectionDetector.isConnectionToInternet) {
            view?.onConnectionError()
            return
        }

        compositeDisposable.add(
                apiRequestService.changeProductQuantityInCart(id, quantity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.isSuccessful) {
                                view?.onChangeProductQuantity(it.body()?.products, it.body()?.total)
                            } else {
                                it.errorBody()?.let {
                                    val message = AxorUtils.obtainServerErrorMessage(it)
                                    if(!message.isNullOrEmpty()) {
                                        view?.showErrorMessage(message)
                                    }
                                }
                            }
                        }, {
                            it.printStackTrace()
                        }))
    }

    // Disposal is permanent for this container, so requests started after cancel are disposed as
    // soon as they are added.
    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun destroy() {
        cancel()
        view = null
    }
}
