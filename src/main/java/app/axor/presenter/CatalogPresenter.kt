/*
 * Fetches a catalog URL from the server and hands it to the view, showing loading for the whole
 * call. It checks connectivity first, runs the request on an IO thread with results on the main
 * thread, and keeps the subscription so that cancel or destroy can stop it.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.CatalogView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CatalogPresenter@Inject constructor(
        private val apiRequestService: ApiRequestService,
            private val connectionDetector: ConnectionDetector) : BasePresenter<CatalogView>() {

    private val compositeDisposable = CompositeDisposable()

    fun loadCatalogUrl() {
        view?.handleConnectionLayouts()
        // Loading is shown before the offline check, so that branch must hide it again.
        view?.showLoading()
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        compositeDisposable.add(
                apiRequestService.catalogURL
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view?.hideLoading()
                            if (it.isSuccessful) {
                                // The body is passed on even when it is null, for example a 2xx
                                // reply with no content.
                                view?.onUrlLoaded(it.body())
                            } else {
                                it.errorBody()?.let {
                                    val message = AxorUtils.obtainServerErrorMessage(it)
                                    if(!message.isNullOrEmpty()) {
                                        view?.showErrorMessage(message)
                                    }
                                }
                            }
                        }, {
                            // Network errors only hide the loader and give the view no error
                            // message.
                            view?.hideLoading()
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
