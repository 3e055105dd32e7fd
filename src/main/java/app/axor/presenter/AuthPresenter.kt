/*
 * Signs a user in with email and password, then stores the session token and the profile role
 * returned by the server before telling the view. The request carries the stored Firebase token,
 * runs on an IO thread and reports on the main thread. Its subscription is kept so that cancel or
 * destroy can stop it.
 */
package app.axor.presenter

import app.axor.enums.ProfileType
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.AuthEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.AuthView
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import javax.inject.Inject

class AuthPresenter @Inject constructor(private val apiRequestService: ApiRequestService,
                                        private val sharedPreferencesManager: SharedPreferencesManager,
                                        private val connectionDetector: ConnectionDetector
) : BasePresenter<AuthView>() {

    private val compositeDisposable = CompositeDisposable()

    fun authUser(email: String, pass: String) {

        // Offline calls return before showLoading, so the view gets hideLoading and the connection
        // error without any request being made.
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        view?.showLoading()
        // A missing Firebase token is sent as an empty string, so the argument is never null.
        apiRequestService.authUser(email, pass, sharedPreferencesManager.getFirebaseToken() ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Response<AuthEntity>> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onSuccess(response: Response<AuthEntity>) {
                        view?.hideLoading()
                        if (response.isSuccessful) {
                            // The token and the role are both stored before onSignInSuccessful, so
                            // the view can read them from preferences when it reacts.
                            sharedPreferencesManager.setSessionToken(response.body()?.token)
                            // The role is lowercased before matching, so "Dealer" maps to DEALER,
                            // while a null or unknown role such as "admin" falls back to CLIENT.
                            val type = response.body()?.userType?.toLowerCase()
                            sharedPreferencesManager.setProfileType(
                                when {
                                    type == INSTALLER -> ProfileType.INSTALLER
                                    type == DEALER -> ProfileType.DEALER
                                    else -> ProfileType.CLIENT
                                })
                            view?.onSignInSuccessful()
                        } else {
                            response.errorBody()?.let {
                                val message = AxorUtils.obtainServerErrorMessage(it)
                                if (!message.isNullOrEmpty()) {
                                    view?.onSignInFailed(message)
                                }
                            }
                        }
                    }

                    // Transport failures pass null to onSignInFailed, which sets them apart from
                    // server rejections that carry a message.
                    override fun onError(e: Throwable) {
                        view?.hideLoading()
                        view?.onSignInFailed(null)
                    }
                })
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

    /**
     * These are lowercase role names, compared against the server's lowercased userType.
     */
    companion object {
        val INSTALLER = "installer"
        val DEALER = "dealer"
    }
}
