/*
 * Sends sign-up data to the server for validation and reports the result, valid or invalid, to a
 * CheckSignUpDataView. checkRegData checks connectivity, converts the SignUpEntity into a field
 * map and sends it together with spkList. The response is observed on the main thread, and its
 * Disposable is kept in a CompositeDisposable that cancel and destroy dispose.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.SignUpEntity
import app.axor.model.entities.new_api_entities.CheckRegEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.CheckSignUpDataView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class CheckSignUpDataPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val sharedPreferencesManager: SharedPreferencesManager,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<CheckSignUpDataView>() {

    private val compositeDisposable = CompositeDisposable()

    fun checkRegData(signUpEntity: SignUpEntity) {

        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        view?.showLoading()

        // The entity is round-tripped through Gson JSON into a HashMap, so each serialized field
        // becomes a map entry. Gson leaves out null fields and reads numbers back as Double, so an
        // Int field holding 5 arrives as 5.0.
        val gson = Gson()

        val json = gson.toJson(signUpEntity)

        val type = object : TypeToken<HashMap<String, Any>>() {}.type

        val map: HashMap<String, Any?> = gson.fromJson(json, type)

        // goods is removed from the map, and spkList is passed as its own argument next to the
        // map.
        map.remove("goods")

        apiRequestService.checkRegistrationData(map, signUpEntity.spkList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Response<CheckRegEntity>> {
                    override fun onSuccess(t: Response<CheckRegEntity>) {
                        view?.hideLoading()
                        // Any successful status counts as valid, and the CheckRegEntity body is
                        // not read.
                        if (t.isSuccessful) {
                            // Registration data is valid
                            view?.onRegDataValid()
                        } else {
                            // Obtain the response error body and handle the error
                            t.errorBody()?.let { errorBody ->
                                val errorMessage = AxorUtils.obtainServerErrorMessage(errorBody)
                                if (!errorMessage.isNullOrEmpty()) {
                                    view?.onRegDataInvalid(errorMessage)
                                }
                            }
                        }

                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    // Thrown failures pass null as the message, through the same callback that is
                    // used for server-side rejection.
                    override fun onError(e: Throwable) {
                        view?.hideLoading()
                        view?.onRegDataInvalid(null)
                    }

                })

    }

    override fun cancel() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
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
