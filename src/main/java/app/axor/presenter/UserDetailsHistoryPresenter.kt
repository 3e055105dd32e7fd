/*
 * Loads a user's history from the API and passes either the history list or a server error message
 * to the attached view. getUserHistory checks connectivity first and, when offline, reports a
 * connection error without sending any request. Otherwise the request runs on the IO scheduler and
 * its result comes back on the main thread. Every subscription goes into one CompositeDisposable,
 * which cancel and destroy dispose so the view gets no further callbacks.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.UserHistoryResponseEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.UserDetailsHistoryView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class UserDetailsHistoryPresenter @Inject constructor(
    private val apiRequestService: ApiRequestService,
    private val connectionDetector: ConnectionDetector
) : BasePresenter<UserDetailsHistoryView>() {

    /**
     * Once cancel disposes it, it stays disposed, and RxJava disposes anything added afterwards at
     * once.
     */
    private val compositeDisposable = CompositeDisposable()

    fun getUserHistory(id: String?) {
        view?.handleConnectionLayouts()
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        compositeDisposable.add(
            apiRequestService.getUserHistory(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response: Response<UserHistoryResponseEntity> ->
                        view?.hideLoading()
                        if (response.isSuccessful) {
                            view?.showUserHistory(response.body()?.history)
                        } else {
                            response.errorBody()?.let {
                                val message = AxorUtils.obtainServerErrorMessage(it)
                                // An unparsable error body gives an empty message, which the view
                                // never sees.
                                if (message.isNotEmpty()) {
                                    view?.showErrorMessage(message)
                                }
                            }
                        }
                    },
                    {
                        // A network or parsing failure hides loading and shows its message.
                        view?.hideLoading()
                        view?.showErrorMessage(it.message)
                    })
        )
    }

    override fun cancel() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    override fun destroy() {
        cancel()
        view = null
    }
}
