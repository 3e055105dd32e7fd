/*
 * Loads a users list and an Spk list from the server and passes each one to the view. Both loaders
 * follow the same order: reset the view's connection layouts, show loading, stop with a connection
 * error when offline, and otherwise run the request on an IO thread and deliver the result on the
 * main thread. All subscriptions share one composite, so both loads can run at once and cancel
 * stops them together.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.ScanPickSpkView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ScanPickSpkPresenter @Inject constructor(

    private val apiRequestService: ApiRequestService,
    private val connectionDetector: ConnectionDetector

) : BasePresenter<ScanPickSpkView>() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun loadUsers() {
        view?.handleConnectionLayouts()
        view?.showLoading()
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        // The subscription is added to the composite so that cancel or destroy can stop it before
        // it completes.
        compositeDisposable.add(apiRequestService.loadUsersPickSpk()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view?.hideLoading()
                    if (response.isSuccessful) {
                        // body() can be null, so the view may receive null instead of a list.
                        view?.showUsers(response.body()?.list)
                    } else response.errorBody()?.let {
                        val serverMessage = AxorUtils.obtainServerErrorMessage(it)
                        // Only a non-empty server message reaches the view; otherwise a failed
                        // response just ends loading.
                        if (!serverMessage.isNullOrEmpty()) view?.showErrorMessage(serverMessage)
                    }
                }, {
                    // A failed call ends loading without showing any message.
                    view?.hideLoading()
                }))
    }

    fun loadSpk() {
        view?.handleConnectionLayouts()
        view?.showLoading()
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        compositeDisposable.add(apiRequestService.loadSpkListPick()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view?.hideLoading()
                    if (response.isSuccessful) {
                        // As with users, the view may receive null when the body is absent.
                        view?.showSpkList(response.body()?.list)
                    } else response.errorBody()?.let {
                        val serverMessage = AxorUtils.obtainServerErrorMessage(it)
                        if (!serverMessage.isNullOrEmpty()) view?.showErrorMessage(serverMessage)
                    }
                }, {
                    view?.hideLoading()
                }))
    }

    override fun cancel() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    /**
     * Disposing before clearing the view ensures no pending callback runs after the view is gone.
     */
    override fun destroy() {
        cancel()
        view = null
    }
}
