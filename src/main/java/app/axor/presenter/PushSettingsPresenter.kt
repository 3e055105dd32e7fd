/*
 * Registers the device's FCM token with the server, and reads and changes the user's push
 * notification settings through PushSettingsView. Requests run on the io scheduler with results on
 * the main thread, and every subscription goes into one CompositeDisposable that cancel and
 * destroy dispose. getPushConfig always drives the loading and connection UI, while
 * changePushConfig does so only when needUserNotifying is true, so settings can also be saved
 * silently.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.PushesConfigEntity
import app.axor.model.network.ApiRequestService
import app.axor.view.mvpviews.PushSettingsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Response

class PushSettingsPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<PushSettingsView>() {


    private val compositeDisposable = CompositeDisposable()


    /**
     * No connectivity check or view call is made here, so this runs the same with or without an
     * attached view.
     */
    fun registerDeviceForFCM(token : String?) {
        // The registration result is ignored
        compositeDisposable.add(apiRequestService.registerDeviceForFCM(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<ResponseBody>> { }, Consumer<Throwable> { e -> }))
    }

    /**
     * Loading is shown before the connectivity check, so the offline path hides it again right
     * away.
     */
    fun getPushConfig() {
        view?.handleConnectionLayouts()
        view?.showLoading()
        if(!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        compositeDisposable.add(apiRequestService.getPushesConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<PushesConfigEntity>> { response ->
                    view?.hideLoading()
                    val pushConfigEntity = response.body()
                    // The config reaches the view only with a success status and a non-null body;
                    // in any other case only the loading is hidden.
                    if (response.isSuccessful && pushConfigEntity != null) {
                        view?.onPushConfigObtained(pushConfigEntity)
                    }
                }, Consumer<Throwable> { e ->
                    view?.hideLoading()
                    view?.showErrorMessage(e.message)
                }))
    }

    /**
     * The entity's five fields are sent as separate arguments. When needUserNotifying is false,
     * there is no connectivity check and both outcomes are silent. When it is true, an
     * unsuccessful status shows a fixed text and a thrown error shows its message.
     */
    fun changePushConfig(pushesConfigEntity : PushesConfigEntity, needUserNotifying: Boolean) {
        if(needUserNotifying) {
            view?.handleConnectionLayouts()
            view?.showLoading()
            if (!connectionDetector.isConnectionToInternet()) {
                view?.hideLoading()
                view?.onConnectionError()
                return
            }
        }


        compositeDisposable.add(apiRequestService.changePushesConfig(
                pushesConfigEntity.isEvents,
                pushesConfigEntity.isNews,
                pushesConfigEntity.isScans,
                pushesConfigEntity.isRequests,
                pushesConfigEntity.lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<ResponseBody>> { response ->
                    if(needUserNotifying) {
                        view?.hideLoading()
                        if (!response.isSuccessful) {
                            view?.showErrorMessage("Error")
                        }
                    }
                }, Consumer<Throwable> { e ->
                    if(needUserNotifying) {
                        view?.hideLoading()
                        view?.showErrorMessage(e.message)
                    }
                }))
    }

    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun destroy() {
        this.cancel()
        this.view = null
    }
}
