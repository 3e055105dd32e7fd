/*
 * Runs SMS-based sign-up through three server calls. sendMessage requests a code for a phone,
 * confirmPhone checks that code, and register creates the account. Each call checks connectivity,
 * shows loading, runs on the io scheduler and observes on the main thread. Each one adds its
 * Disposable to the shared CompositeDisposable in onSubscribe, so cancel and destroy can stop it.
 * Error handling follows one pattern: a server error body is turned into text by
 * obtainServerErrorMessage and passed on only if non-empty, while transport failures pass null.
 * register also stores the session token and profile type in preferences before telling the view.
 */
package app.axor.presenter

import app.axor.enums.ProfileType
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.SignUpEntity
import app.axor.model.entities.new_api_entities.ConfirmPhoneEntity
import app.axor.model.entities.new_api_entities.RegistrationEntity
import app.axor.model.entities.new_api_entities.SendMessageEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.SignUpWithSmsView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

class SignUpWithSmsPresenter @Inject constructor(private val apiRequestService: ApiRequestService,
                                                 private val sharedPreferencesManager: SharedPreferencesManager,
                                                 private val connectionDetector: ConnectionDetector) : BasePresenter<SignUpWithSmsView>() {
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun sendMessage(phone: String) {
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        view?.showLoading()
        apiRequestService.sendMessage(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Response<SendMessageEntity>> {
                    override fun onSuccess(response: Response<SendMessageEntity>) {
                        view?.hideLoading()
                        if (response.isSuccessful) {
                            // The attempt count falls back to 0 when the body or its field is
                            // null.
                            view?.onMessageSent(response.body()?.attemptsCount ?: 0)
                        } else {
                            response.errorBody()?.let {
                                val message: String? = AxorUtils.obtainServerErrorMessage(it)
                                if (!message.isNullOrEmpty()) view?.onMessageSendError(message)
                            }
                        }
                    }

                    // The observer-style subscribe returns nothing, so this callback is the only
                    // place the request becomes cancellable.
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    // A transport failure passes null, which lets the view tell it apart from a
                    // server-supplied message.
                    override fun onError(e: Throwable) {
                        view?.hideLoading()
                        view?.onMessageSendError(null)
                    }
                })
    }

    /**
     * The response body is not read. A successful HTTP status alone triggers onCodeConfirmed.
     */
    fun confirmPhone(phone: String, code: String) {
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        view?.showLoading()
        apiRequestService.confirmMessage(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Response<ConfirmPhoneEntity>> {
                    override fun onSuccess(response: Response<ConfirmPhoneEntity>) {
                        view?.hideLoading()
                        if (response.isSuccessful) {
                            // Unlike the other calls, the presenter keeps no state from this
                            // success.
                            view?.onCodeConfirmed()
                        } else {
                            response.errorBody()?.let {
                                val message: String? = AxorUtils.obtainServerErrorMessage(it)
                                // A non-empty server message is required before the view hears of
                                // the failure.
                                if (!message.isNullOrEmpty()) view?.onCodeConfirmError(message)
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onError(e: Throwable) {
                        view?.hideLoading()
                        view?.onCodeConfirmError(null)
                    }
                })
    }

    /**
     * Before the request is sent, the entity is reshaped into a loosely typed map.
     */
    fun register(signUpEntity: SignUpEntity) {
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        view?.showLoading()
        val gson = Gson()
        val typeToken = object : TypeToken<HashMap<String, Any?>?>() {}.type
        // Round-tripping through JSON turns the entity into a map keyed by its serialized field
        // names. Gson reads numbers back into Any as Double, so an Int field of 3 is sent as 3.0.
        val hashMap = gson.fromJson<HashMap<String, Any?>>(gson.toJson(signUpEntity), typeToken)
        // "goods" is left out of the map, and spkList is passed to registerUser as its own
        // argument.
        hashMap.remove("goods")
        // The key is always present, holding an empty string when no Firebase token is stored.
        hashMap["token"] = sharedPreferencesManager.getFirebaseToken() ?: ""

        apiRequestService.registerUser(hashMap, signUpEntity.spkList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Response<RegistrationEntity>> {
                    override fun onSuccess(response: Response<RegistrationEntity>) {
                        view?.hideLoading()
                        if (response.isSuccessful) {
                            // A null body stores a null token.
                            sharedPreferencesManager.setSessionToken(response.body()?.token)
                            // The user type is lowercased before it is compared with the
                            // AuthPresenter constants. Any other value, including a missing
                            // payload, becomes CLIENT.
                            sharedPreferencesManager.profileType = when (response.body()?.payload?.userType?.toLowerCase()) {
                                AuthPresenter.INSTALLER -> ProfileType.INSTALLER
                                AuthPresenter.DEALER -> ProfileType.DEALER
                                else -> ProfileType.CLIENT
                            }

                            // The view is called only after both preferences are written, so it
                            // can read them straight away.
                            view?.onRegistrationSuccess()
                        } else {
                            response.errorBody()?.let {
                                val message: String? = AxorUtils.obtainServerErrorMessage(it)
                                // As with the other calls, an error body without usable text
                                // produces no callback, only a hidden loader.
                                if (!message.isNullOrEmpty()) view?.onRegistrationError(message)
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    // Nothing is written to preferences when the request fails in transport.
                    override fun onError(e: Throwable) {
                        view?.hideLoading()
                        view?.onRegistrationError(null)
                    }
                })
    }

    /**
     * Disposing cancels every pending request started by the three methods at once.
     */
    override fun cancel() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    /**
     * The view is cleared after disposal, so the presenter no longer references the screen.
     */
    override fun destroy() {
        cancel()
        view = null
    }
}
