/*
 * Loads profile info and paged profile history, and sends accept or decline answers to installer
 * and dealer invites, passing the results to the attached ProfileView. Each public call first lets
 * the view update its connection layouts, then checks ConnectionDetector and stops with a
 * connection error when offline. Otherwise the request runs on the io scheduler, its result
 * arrives on the Android main thread, and the subscription is kept in one CompositeDisposable that
 * cancel and destroy dispose.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.HistoryResponseEntity
import app.axor.model.entities.new_api_entities.ProfileResponseEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.ProfileView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Response

class ProfilePresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<ProfileView>() {


    /**
     * Holds every request this presenter starts, so cancel can dispose them all at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Number of history items asked for on every history page request.
     */
    val pageSize : Int = 20

    fun getProfileInfo() {
        view?.handleConnectionLayouts()
        if(!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        // Loading is hidden on success and on a thrown error alike, and only a successful response
        // passes its body, which may be null, to the view.
        compositeDisposable.add(apiRequestService.getProfileInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<ProfileResponseEntity>> { response->
                    view?.hideLoading()
                    if (response.isSuccessful) {
                        view?.showProfileInfo(response.body())
                    }
                }, Consumer<Throwable> { e ->
                    view?.hideLoading()
                    view?.showErrorMessage(e.message)
                }))
    }

    /**
     * Pages count from 1, and the default loads the first page; for example, page 3 is requested
     * with size 20 and its items are appended.
     */
    fun getProfileHistory(pageNumber : Int = 1) {
        view?.handleConnectionLayouts()
        if(!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        compositeDisposable.add(apiRequestService.getProfileHistory(pageNumber, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<HistoryResponseEntity>> { response ->
                    view?.hideLoading()
                    if (response.isSuccessful) {
                        // The first page replaces the shown history, later pages are appended
                        view?.showProfileHistory(pageNumber == 1, response.body())
                    }
                }, Consumer<Throwable> { e ->
                    view?.hideLoading()
                    view?.showErrorMessage(e.message)
                }))
    }

    /**
     * inviteId may be null, and it goes both to the request and to the view, so the view knows
     * which invite's loading to end.
     */
    fun acceptInstaller(inviteId : String?) {
        startInstallerInviteAction(inviteId, apiRequestService.acceptInstaller(inviteId))
    }

    fun declineInstaller(inviteId : String?) {
        startInstallerInviteAction(inviteId, apiRequestService.declineInstaller(inviteId))
    }

    fun acceptDealer(inviteId : String?) {
        startInstallerInviteAction(inviteId, apiRequestService.acceptDealer(inviteId))
    }

    fun declineDealer(inviteId : String?) {
        startInstallerInviteAction(inviteId, apiRequestService.declineDealer(inviteId))
    }

    /**
     * Loading here is tracked per invite: hideInviteLoading gets the id on every path, whether
     * offline, successful, an HTTP error or a thrown error.
     */
    private fun startInstallerInviteAction(inviteId : String?, single : Single<Response<ResponseBody>>){
        view?.handleConnectionLayouts()
        if(!connectionDetector.isConnectionToInternet()) {
            view?.hideInviteLoading(inviteId)
            view?.onConnectionError()
            return
        }

        compositeDisposable.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<ResponseBody>>{ response ->
                    view?.hideInviteLoading(inviteId)
                    if (response.isSuccessful) {
                        view?.inviteActionSuccessful(inviteId)
                    } else {
                        // The server's message is read from the error body, and nothing is shown
                        // when the body is null or the message is null or empty.
                        val body = response.errorBody()
                        body?.let {
                            val errorMessage = AxorUtils.obtainServerErrorMessage(it)
                            if (!errorMessage.isNullOrEmpty()) {
                                view?.showErrorMessage(errorMessage)
                            }
                        }
                    }

                }, Consumer<Throwable>{ e ->
                    view?.hideInviteLoading(inviteId)
                    view?.showErrorMessage(e.message)
                }))
    }

    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Requests are cancelled before the view reference is dropped.
     */
    override fun destroy() {
        this.cancel()
        this.view = null
    }
}
