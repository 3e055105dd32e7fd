/*
 * Edits the user's profile: it checks connectivity, shows the loading state, sends every field to
 * the server off the main thread and delivers the outcome back on the main thread. The view must
 * be attached before calling, or each of its updates is skipped. On success a session token from
 * the response may replace the stored one. Subscriptions are kept in one CompositeDisposable,
 * which cancel and destroy dispose.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.EditEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.EditProfileView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Response

class EditProfilePresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val sharedPreferencesManager: SharedPreferencesManager,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<EditProfileView>() {
    /**
     * Holds every request started by editProfile, so that cancel can stop them all together. Once
     * it has been disposed, RxJava disposes anything added later right away, so no new request
     * made through this presenter will deliver a result.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The isDisposed check keeps a second call from doing anything. Dispose, unlike clear, leaves
     * the container unusable afterwards.
     */
    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Requests are disposed before the view is dropped, so a response still in flight cannot reach
     * a view that is being torn down.
     */
    override fun destroy() {
        cancel()
        view = null
    }

    fun editProfile(
            surname: String? = null,
            name: String? = null,
            patronymic: String? = null,
            email: String? = null,
            phone: String? = null,
            oldPassword: String? = null,
            password: String? = null,
            country: String? = null,
            city: String? = null,
            address: String? = null,
            companyName: String? = null,
            spkList: ArrayList<String>? = null,
            isNeedRefreshToken: Boolean = false
    ) {
        // The view updates its connection layouts before the check, so they reflect the current
        // state whichever branch runs next.
        view?.handleConnectionLayouts()
        // When offline no request is made. Loading is hidden in case an earlier call left it on.
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        view?.showLoading()
        compositeDisposable.add(
                apiRequestService.editProfile(
                        surname = surname,
                        name = name,
                        patronymic = patronymic,
                        email = email,
                        phone = phone,
                        oldPassword = oldPassword,
                        password = password,
                        country = country,
                        city = city,
                        address = address,
                        companyName = companyName,
                        spkList = spkList
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { r: Response<EditEntity> ->
                                    view?.hideLoading()
                                    // A non-2xx status still arrives here, not in the error
                                    // callback. Retrofit only calls the error callback for
                                    // transport or parsing failures.
                                    if (r.isSuccessful) {
                                        view?.onSendedSuccessful()
                                        // The token is stored only when the caller asked for it
                                        // and the response has a non-empty token. With a token of
                                        // "" the stored session token stays as it was.
                                        if (isNeedRefreshToken) {
                                            if (!r.body()?.token.isNullOrEmpty()) {
                                                sharedPreferencesManager.setSessionToken(r.body()?.token)
                                            }
                                        }
                                    } else {
                                        // With no error body, or when obtainServerErrorMessage
                                        // returns null or "", the user sees nothing except the
                                        // loading indicator being hidden.
                                        r.errorBody()?.let { t: ResponseBody ->
                                            val errorMessage = AxorUtils.obtainServerErrorMessage(t)
                                            if (!errorMessage.isNullOrEmpty()) {
                                                view?.showErrorMessage(errorMessage)
                                            }
                                        }
                                    }
                                },
                                { t: Throwable ->
                                    view?.hideLoading()
                                    // Network or parsing failures pass the throwable's raw message
                                    // to the view, and that message may be null.
                                    view?.showErrorMessage(t.message)
                                }
                        )
        )
    }
}
