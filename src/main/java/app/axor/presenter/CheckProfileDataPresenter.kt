/*
 * Asks the server whether the user's profile data passes its check and loads profile info,
 * reporting to a CheckProfileDataView. Both methods check connectivity first, hiding loading and
 * calling onConnectionError when offline. They then run the ApiRequestService call on the io
 * scheduler, with results delivered on the main thread. checkProfileData also stores its verdict
 * through setProfileDataValid, so the stored flag follows the last successful check. All
 * subscriptions share one private CompositeDisposable, which cancel and destroy clear.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.CheckProfileEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.CheckProfileDataView

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class CheckProfileDataPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val sharedPreferencesManager: SharedPreferencesManager,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<CheckProfileDataView>() {

    private val compositeDisposable = CompositeDisposable()

    fun checkProfileData() {
        // When offline, loading is hidden as well as reported, so the view ends in a non-loading
        // state.
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        view?.showLoading()

        apiRequestService.checkProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Response<CheckProfileEntity>> {
                    override fun onSuccess(t: Response<CheckProfileEntity>) {
                        view?.hideLoading()
                        if (t.isSuccessful) {
                            val model = t.body()
                            // Only an explicit check of true counts as valid. A null body, or a
                            // check that is null or false, is stored and reported as false.
                            if (model?.check == true) {
                                sharedPreferencesManager.setProfileDataValid(true)
                                view?.onProfileDataResult(true)
                            } else {
                                sharedPreferencesManager.setProfileDataValid(false)
                                view?.onProfileDataResult(false)

                            }


                        } else {
                            // Obtain the response error body and handle the error
                            t.errorBody()?.let { errorBody ->
                                val errorMessage = AxorUtils.obtainServerErrorMessage(errorBody)
                                // A non-successful response whose error body gives an empty or
                                // null message reaches the view with no callback beyond the hidden
                                // loading indicator.
                                if (!errorMessage.isNullOrEmpty()) {
                                    view?.onProfileDataError(errorMessage)
                                }
                            }
                        }
                    }

                    // The observer registers its own Disposable at subscription time, which lets
                    // cancel stop this request as well.
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onError(e: Throwable) {
                        view?.hideLoading()
                        // Thrown failures pass null instead of a message, so onProfileDataError
                        // must accept a null argument.
                        view?.onProfileDataError(null)
                    }

                })

    }

    fun loadProfileInfo() {
        // The view adjusts its connection layouts before the connectivity check, so this step runs
        // both online and offline.
        view?.handleConnectionLayouts()
        /**
        Check connection and then send API request
         */
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        view?.showLoading()

        val getProfileData = apiRequestService.getProfileInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        /**
        Subscribe to response observable to receive data asynchronously
         */
        compositeDisposable.add(getProfileData.subscribe(

                /**
                onSuccess */
                { t ->
                    view?.hideLoading()
                    // A non-successful response only hides loading, and no error reaches the view.
                    // userInfo is passed on even when the body or the field is null.
                    if (t.isSuccessful) {
                        view?.onProfileInfoLoaded(t.body()?.userInfo)
                    }
                },
                /**
                onError */
                {
                    view?.hideLoading()
                    /**
                    failure with any reason send failure message to view */
                    view?.showErrorMessage(it.message)
                }
        ))

    }

    /**
     * Disposes all tracked subscriptions and keeps the container usable, so a later
     * checkProfileData or loadProfileInfo on this presenter still delivers.
     */
    override fun cancel() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.clear()
    }

    override fun destroy() {
        /**
        Clear the presenter from any running calls
         */
        cancel()

        /**
        set view as null so that GC removes any collected data*/
        view = null
    }

}
