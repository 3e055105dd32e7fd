/*
 * Sends an invitation for a phone number, either a general one or one addressed to an installer,
 * and reports the outcome to the attached view. Both public methods hand their request to one
 * shared routine that checks connectivity, runs the call on an IO thread and delivers results on
 * the main thread. Subscriptions are gathered in one container so that cancel or destroy stops
 * them together.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.AddContactView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import javax.inject.Inject

class AddContactPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector) : BasePresenter<AddContactView>() {

    private val compositeDisposable = CompositeDisposable()

    fun sendInvite(phone: String){
        sendRequest(apiRequestService.sendInvite(phone))
    }

    fun sendInviteToInstaller(phone: String){
        sendRequest(apiRequestService.sendInviteToInstaller(phone))
    }

    private fun sendRequest(response: Single<Response<ResponseBody>>) {
        view?.handleConnectionLayouts()
        view?.showLoading()
        // Loading is shown before this check and hidden again here, so the view ends with the
        // loader off when offline.
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        compositeDisposable.add(response
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.hideLoading()
                    // A non-2xx reply still arrives in this success callback, and only a non-empty
                    // server message reaches the view; otherwise only the loader is hidden.
                    if (it.isSuccessful) {
                        view?.onSendedSuccessful()
                    } else {
                        it.errorBody()?.let {
                            val message = AxorUtils.obtainServerErrorMessage(it)
                            if(!message.isNullOrEmpty()) {
                                view?.showErrorMessage(message)
                            }
                        }
                    }
                }, {
                    view?.hideLoading()
                    view?.showErrorMessage(it.message)
                }))
    }

    /**
     * Once disposed, the container stays disposed, and anything added to it later is disposed at
     * once.
     */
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
