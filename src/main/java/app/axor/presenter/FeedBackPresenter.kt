/*
 * Loads all of the user's feedback tickets and hands the list to the view, or shows a server error
 * message. One request method is guarded by a connectivity check, and its subscription is kept in
 * a CompositeDisposable. cancel and destroy dispose that container and detach the view.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.TicketsItem
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.FeedBackView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Response

class FeedBackPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<FeedBackView>() {
    /**
     * Unlike the other presenters, this container is public, so outside code can add to it or
     * dispose it.
     */
    val compositeDisposable = CompositeDisposable()

    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun destroy() {
        cancel()
        view = null
    }

    fun getAllMessages() {
        // When offline, only onConnectionError is sent; no loading state is touched here.
        if (!connectionDetector.isConnectionToInternet()) {
            view?.onConnectionError()
            return
        }
        // Where subscribeOn sits in the chain does not matter: the request still runs on the io
        // scheduler. The observeOn placed before it moves the callbacks to the main thread.
        compositeDisposable.add(
                apiRequestService.allUserMessages
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeBy(
                                onSuccess = { r: Response<ArrayList<TicketsItem>?> ->
                                    if (r.isSuccessful) {
                                        // Loading is hidden only on a successful response. The
                                        // error-status and failure branches leave it as it was.
                                        view?.hideLoading()
                                        // A successful response is assumed to have a body; a null
                                        // body throws here.
                                        view?.showAllMessages(r.body()!!)
                                    } else {
                                        r.errorBody()?.let { t: ResponseBody ->
                                            val errorMessage = AxorUtils.obtainServerErrorMessage(t)
                                            // Shows the server's message only when it exists and
                                            // is not empty; otherwise the failure is silent.
                                            if (errorMessage != null) {
                                                if (errorMessage.isNotEmpty()) {
                                                    view?.showErrorMessage(errorMessage)
                                                }
                                            }
                                        }
                                    }
                                },
                                onError = { t: Throwable ->
                                    view?.showErrorMessage(t.localizedMessage)
                                }
                        )
        )
    }
}
