/*
 * Resends scan codes that were stored for later, making one addPoints request per code, and
 * removes each code from SharedPreferencesManager once the server has answered for it. Requests go
 * through flatMapSingle on the io scheduler, so they may overlap and complete in any order, and
 * results are handled on the main thread.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.ScanResponseEntity
import app.axor.model.network.ApiRequestService
import app.axor.view.mvpviews.ScanView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

class NotSendCodesPresenter @Inject constructor(private val apiRequestService: ApiRequestService,
                                                private val sharedPreferencesManager: SharedPreferencesManager,
                                                private val connectionDetector: ConnectionDetector) : BasePresenter<ScanView>() {

    private val compositeDisposable = CompositeDisposable()

    fun sendNotScannedCodes() {
        if (!connectionDetector.isConnectionToInternet()) return

        // Each response is paired with its code so onNext knows which stored entry to drop,
        // whatever order the replies arrive in. An empty list completes at once.
        Observable.fromIterable(sharedPreferencesManager.getNotSendCodesList())
            .flatMapSingle { notSendCode ->
                apiRequestService.addPoints(notSendCode.code, notSendCode.dealerId, notSendCode.spk)
                    .map { response -> Pair(notSendCode.code, response) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<String, Response<ScanResponseEntity>>> {
                override fun onComplete() = Unit

                override fun onSubscribe(d: Disposable) {
                    // Registering here lets cancel dispose the whole upload.
                    compositeDisposable.add(d)
                }

                override fun onNext(pair: Pair<String, Response<ScanResponseEntity>>) {
                    val code = pair.first
                    val response = pair.second

                    if (response.isSuccessful) {
                        view?.onScanSuccess()
                    }

                    // Removal happens for any HTTP response, successful or not, so only a thrown
                    // error leaves a code stored.
                    sharedPreferencesManager.removeNotSendCode(code)
                }

                // An error ends the stream, so codes whose replies had not yet arrived stay in
                // storage for a later call.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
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
}
