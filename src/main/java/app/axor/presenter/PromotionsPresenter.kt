/*
 * Fetches the home page data and passes only its promotions list to PromotionsView. Once the view
 * has updated its connection layouts and connectivity is confirmed, the request runs on the io
 * scheduler with results on the main thread. Its subscription is kept in a CompositeDisposable
 * that cancel and destroy dispose.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.HomeResponseEntity
import app.axor.model.entities.MainResponseEntity
import app.axor.model.network.ApiRequestService
import app.axor.view.mvpviews.PromotionsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

class PromotionsPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<PromotionsView>() {


    private val compositeDisposable = CompositeDisposable()

    /**
     * The spinner is shown only when isNeedShowLoading is true, but hideLoading is called on every
     * path, including the offline return before the spinner could appear.
     */
    fun getPromotionsList(isNeedShowLoading : Boolean = false) {
        view?.handleConnectionLayouts()
        if(!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        if(isNeedShowLoading){
            view?.showLoading()
        }

        compositeDisposable.add(apiRequestService.getHomePageInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Response<MainResponseEntity<HomeResponseEntity>>> { response ->
                    view?.hideLoading()
                    if (response.isSuccessful) {
                        // If result, homePromotionsResponseEntity or promotions is missing, the
                        // value passed to the view is null.
                        view?.showPromotions(response.body()?.result?.homePromotionsResponseEntity?.promotions)
                    }
                }, Consumer<Throwable> { e ->
                    view?.hideLoading()
                    view?.showErrorMessage(e.message)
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
