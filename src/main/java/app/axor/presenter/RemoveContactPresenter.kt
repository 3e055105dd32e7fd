/*
 * Sends a removal request for a list of dealer or installer ids and reports the result to the
 * attached view. Both public methods build their request and pass it, with the same ids, to one
 * shared routine. That routine checks connectivity, runs the call on an IO thread and delivers the
 * result on the main thread. Every subscription goes into one composite, so cancel stops all
 * requests in flight; a request added after that is disposed at once.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.RemoveContactView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import javax.inject.Inject

import okhttp3.ResponseBody

import retrofit2.Response

class RemoveContactPresenter @Inject constructor(

    private val apiRequestService: ApiRequestService,
    private val connectionDetector: ConnectionDetector

) : BasePresenter<RemoveContactView>() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun removeDealers(ids: ArrayList<String>) {

        sendRequest(ids, apiRequestService.removeDealer(ids))
    }

    fun removeInstallers(ids: ArrayList<String>) {
        sendRequest(ids, apiRequestService.removeInstaller(ids))
    }

    /**
     * The request object already exists when this runs, but nothing is sent until subscribe, so
     * the offline branch sends nothing.
     */
    private fun sendRequest(ids: ArrayList<String>, single: Single<Response<ResponseBody>>) {
        view?.handleConnectionLayouts()
        view?.showLoading()
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        compositeDisposable.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view?.hideLoading()
                    // Success hands back the ids the caller passed in, not data read from the
                    // response body.
                    if (response.isSuccessful)
                        view?.onRemoveSuccessful(ids)
                    else response.errorBody()?.let {
                        val serverMessage = AxorUtils.obtainServerErrorMessage(it)
                        if (!serverMessage.isNullOrEmpty()) view?.showErrorMessage(serverMessage)
                    }
                }, { e ->
                    view?.hideLoading()
                    view?.showErrorMessage(e.message)
                }))
    }

    override fun cancel() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    override fun destroy() {
        cancel()
        view = null
    }
}
