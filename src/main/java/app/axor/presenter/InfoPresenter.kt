/*
 * Fetches company info for InfoView, following the same path as the other presenters: check
 * connectivity, request on the io scheduler, then deliver on the main thread. The loader is shown
 * before the connectivity check, so the offline branch has to hide it again. Subscriptions live in
 * one CompositeDisposable owned by this presenter; cancel disposes it and destroy also detaches
 * the view.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.InfoView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class InfoPresenter @Inject constructor(private val apiRequestService: ApiRequestService, private val connectionDetector: ConnectionDetector): BasePresenter<InfoView>() {
    private val compositeDisposable = CompositeDisposable()

    fun getCompanyInfo() {
        getView()?.handleConnectionLayouts()
        getView()?.showLoading()

        if (!connectionDetector.isConnectionToInternet()) {
            getView()?.apply {
                hideLoading()
                onConnectionError()
            }
            return
        }

        compositeDisposable.add(apiRequestService.getCompanyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy (
                        onError = {
                            getView()?.hideLoading()
                            getView()?.showErrorMessage(it.message)
                        },
                        onSuccess = {
                            getView()?.hideLoading()
                            if (it.isSuccessful) {
                                getView()?.showInfo(it.body())
                            } else {
                                // With no error body the lambda returns early, and only the hidden
                                // loader reflects the failure.
                                val errorMessage = AxorUtils.obtainServerErrorMessage(it.errorBody() ?: return@subscribeBy)
                                // A null or empty server message is dropped rather than shown as a
                                // blank error.
                                if (!errorMessage.isNullOrEmpty()) {
                                    getView()?.showErrorMessage(errorMessage)
                                }
                            }
                        }))
    }

    /**
     * RxJava disposes anything added to an already disposed CompositeDisposable at once, so
     * requests started after this never deliver.
     */
    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun destroy() {
        cancel()
        setView(null)
    }
}
