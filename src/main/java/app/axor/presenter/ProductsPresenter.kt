/*
 * Loads one page of products at a time from ApiRequestService and hands each page to the attached
 * ProductsView on the main thread. A call checks connectivity, optionally shows loading, then
 * subscribes into the shared CompositeDisposable, which cancel and destroy dispose.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.ProductsResponseEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.ProductsView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class ProductsPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<ProductsView>() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Every page request asks for this many items, whatever the page number.
     */
    val pageSize = 20

    /**
     * Pages start at 1 by default. Loading is shown only when isNeedShowLoading is true, yet
     * hideLoading runs on every outcome, so an indicator the caller showed itself is also hidden
     * here.
     */
    fun getProducts(pageNumber: Int = 1, isNeedShowLoading: Boolean = false) {

        view?.handleConnectionLayouts()

        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        if(isNeedShowLoading)
            view?.showLoading()

        compositeDisposable?.add(apiRequestService.getProducts(pageNumber, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ productsResponseEntity: Response<ProductsResponseEntity>? ->
                    view?.hideLoading()
                    if (productsResponseEntity != null && productsResponseEntity.isSuccessful) {
                        // The second argument is true only for the first page; for example,
                        // getProducts(1) passes true and getProducts(3) passes false.
                        view?.showProducts(productsResponseEntity.body(), pageNumber == 1)
                    } else {
                        productsResponseEntity!!.errorBody()?.let { errorBody ->
                            val errorMessage = AxorUtils.obtainServerErrorMessage(errorBody)
                            if (!errorMessage.isNullOrEmpty()) {
                                view?.showErrorMessage(errorMessage)
                            }
                        }
                    }

                }, { productsError: Throwable? ->
                    view?.hideLoading()
                    // Network or parsing failures show the exception's message, which may be null.
                    view?.showErrorMessage(productsError?.message)
                }))

    }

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
