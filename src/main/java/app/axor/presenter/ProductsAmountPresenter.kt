/*
 * Fetches the products amount from ApiRequestService on the io scheduler and reports it on the
 * main thread to the attached ProductsAmountView, after a connectivity check. The subscription is
 * kept in a CompositeDisposable that cancel and destroy dispose, and destroy also clears the view.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.ProductsAmountEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.ProductsAmountView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class ProductsAmountPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<ProductsAmountView>() {

    private val compositeDisposable = CompositeDisposable()

    fun getProductsAmount() {

        view?.handleConnectionLayouts()

        // With no connection the view's loading is hidden and onConnectionError is called, and no
        // request is made.
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        compositeDisposable?.add(apiRequestService.productsAmount.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ productsAmountResponseEntity: Response<ProductsAmountEntity>? ->
                    view?.hideLoading()
                    // Only a non-null successful response reaches showProductsAmount, with the
                    // body's amount or null for an empty body; any other response goes to the
                    // error branch and shows a message only if one can be read from its error
                    // body.
                    if (productsAmountResponseEntity != null && productsAmountResponseEntity.isSuccessful) {
                        view?.showProductsAmount(productsAmountResponseEntity.body()?.amount)
                    } else {
                        productsAmountResponseEntity!!.errorBody()?.let { errorBody ->
                            val errorMessage = AxorUtils.obtainServerErrorMessage(errorBody)
                            if (!errorMessage.isNullOrEmpty()) {
                                view?.showErrorMessage(errorMessage)
                            }
                        }
                    }

                }, { productsError: Throwable? ->
                    view?.hideLoading()
                    // Transport failures, unlike HTTP errors, always show the exception's message,
                    // which may be null.
                    view?.showErrorMessage(productsError?.message)
                }))
    }

    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Disposal comes first so pending callbacks stop before the view is cleared.
     */
    override fun destroy() {
        cancel()
        view = null
    }
}
