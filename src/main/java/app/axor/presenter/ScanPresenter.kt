/*
 * Drives the QR-scan screen by sending scanned codes to the server. checkCode asks the server
 * whether a code is valid and, when the server answers "success", hands the returned code to the
 * view. sendCode submits a code for points. Both methods check connectivity first, show loading,
 * run the request on the io scheduler and deliver the result on the main thread. Their
 * subscriptions go into one CompositeDisposable, which cancel and destroy dispose. When the device
 * is offline or the request fails, sendCode stores the uppercased code through addNotSendCode.
 */
package app.axor.presenter

import app.axor.enums.ProfileType
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.ScanView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ScanPresenter @Inject constructor(private val apiRequestService: ApiRequestService,
                                        private val sharedPreferencesManager: SharedPreferencesManager,
                                        private val connectionDetector: ConnectionDetector) : BasePresenter<ScanView>() {
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Failure is reported in two ways: a transport error calls onScanDenied(null), while an HTTP
     * error or a non-success status calls onScanDenied("wrong").
     */
    fun checkCode(code: String?) {
        // This is called before the connectivity check, so it runs on every attempt, online or
        // not.
        view?.handleConnectionLayouts()
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        view?.showLoading()
        compositeDisposable?.add(apiRequestService.checkQrCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { view?.hideLoading(); view?.onScanDenied(null) },
                        onSuccess = { it ->
                            view?.hideLoading()
                            if (it.isSuccessful) {
                                // The status must equal "success" exactly. Any other value, or a
                                // null body, falls to the "wrong" branch.
                                if (it.body()?.status == "success") {
                                    view?.addScanCodeToMessage(it.body()?.code)
                                } else {
                                    view?.onScanDenied("wrong")
                                }
                            } else {
                                view?.onScanDenied("wrong")
                            }
                        }
                ))
    }

    fun sendCode(code: String) {
        view?.handleConnectionLayouts()
        // Both values are read once and reused for the request and for the offline store, so a
        // stored code keeps the selection in effect when it was scanned.
        val userId = sharedPreferencesManager.scanCodeDealer?.userId
        val spkName = sharedPreferencesManager.scanCodeSpkName

        // Dealers need an SPK name. Installers pass if either the SPK name or the user id is set,
        // so an installer with a user id and no SPK goes ahead. Other profile types skip both
        // checks.
        if (sharedPreferencesManager.profileType == ProfileType.DEALER && spkName.isNullOrEmpty()) {
            view?.showPickSpkDialog()
            return
        }

        if (sharedPreferencesManager.profileType == ProfileType.INSTALLER && spkName.isNullOrEmpty()
                && userId.isNullOrEmpty()) {
            view?.showPickSpkDialog()
            return
        }

        // When offline, the code is kept in uppercase with the same userId and spkName the request
        // would have used.
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            sharedPreferencesManager.addNotSendCode(code.toUpperCase(), userId, spkName)
            return
        }

        view?.showLoading()
        compositeDisposable?.add(apiRequestService.addPoints(code.toUpperCase(), userId, spkName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.hideLoading()
                    if (it.isSuccessful) {
                        view?.onScanSuccess(it.body()?.points, it.body()?.type)
                    } else {
                        // For a server error, the view is told only when obtainServerErrorMessage
                        // yields non-empty text. Otherwise only the loading indicator is hidden.
                        it.errorBody()?.let {
                            val message: String? = AxorUtils.obtainServerErrorMessage(it)
                            if (!message.isNullOrEmpty()) view?.onScanDenied(message)
                        }
                    }
                }, {
                    // A transport failure stores the code just as the offline branch does.
                    view?.hideLoading()
                    view?.onScanDenied(null)
                    sharedPreferencesManager.addNotSendCode(code.toUpperCase(), userId, spkName)
                }))
    }

    /**
     * Disposing stops every in-flight request, so none of their callbacks reach the view.
     */
    override fun cancel() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    override fun destroy() {
        cancel()
        // Cleared after cancel, so the presenter no longer references the screen.
        view = null
    }

    companion object {
        val POINTS_ADDED_ACTION: String = "ua.axor.view.fragments.POINTS_ADDED_ACTION"
    }
}
