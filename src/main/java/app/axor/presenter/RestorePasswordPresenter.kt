/*
 * Asks the server to send a new password to an email address and tells the view whether that
 * worked. The request runs on an IO thread and reports on the main thread. The observer registers
 * its disposable in the shared composite from onSubscribe, which is how cancel can stop a request
 * still in flight. destroy disposes first and only then drops the view.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.RestorePasswordEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.RestorePassView

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class RestorePasswordPresenter @Inject constructor(

    private val apiRequestService: ApiRequestService,
    private val connectionDetector: ConnectionDetector

) : BasePresenter<RestorePassView>() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun recoverPass(email: String) {
        // When offline the method returns before any request is built or sent.
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        view?.showLoading()

        apiRequestService.restorePassword(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Response<RestorePasswordEntity>> {
                    // Called before any result arrives, so the request can be cancelled from the
                    // start.
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    // Non-2xx responses arrive here rather than in onError, so this branch handles
                    // both outcomes.
                    override fun onSuccess(response: Response<RestorePasswordEntity>) {
                        view?.hideLoading()
                        if (response.isSuccessful) {
                            with(response) {
                                view?.onNewPasswordSent()
                            }
                        } else {
                            response.errorBody()?.let {
                                val serverMessage = AxorUtils.obtainServerErrorMessage(it)
                                // An empty or missing server message produces no callback, and
                                // loading has already been hidden.
                                if (!serverMessage.isNullOrEmpty()) view?.onRecoverError(serverMessage)
                            }
                        }
                    }

                    // Network or parsing failures report with a null message instead of server
                    // text.
                    override fun onError(e: Throwable) {
                        view?.hideLoading()
                        view?.onRecoverError(null)
                    }
                })
    }

    override fun cancel() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    override fun destroy() {
        cancel()
        view = null
    }
}
