/*
 * Logs the user out on the server by sending the stored Firebase token, then tells LogoutView to
 * finish the logout once a response arrives.
 */
package app.axor.presenter

import app.axor.managers.SharedPreferencesManager
import app.axor.model.network.ApiRequestService
import app.axor.view.mvpviews.LogoutView
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Response

class LogoutPresenter @Inject constructor(private val apiRequestService: ApiRequestService, private val sharedPreferencesManager: SharedPreferencesManager) : BasePresenter<LogoutView>() {
    private val compositeDisposable = CompositeDisposable()

    fun logout() {
        // A missing token is sent as an empty string instead of stopping the call.
        apiRequestService.logoutUser(sharedPreferencesManager.getFirebaseToken() ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object: SingleObserver<Response<ResponseBody>> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    // Any response counts as success here, including a non-successful HTTP status,
                    // while a thrown error leaves the view untouched.
                    override fun onSuccess(response: Response<ResponseBody>) {
                        getView()?.logout()
                    }

                    override fun onError(e: Throwable) {
                        // Nothing to do in this case.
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
        setView(null)
    }
}
