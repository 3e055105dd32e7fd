/*
 * Loads the home screen's news, promotions and user data and hands them to the attached HomeView.
 * getHomePageInfo checks connectivity first, runs the request on the io scheduler and delivers the
 * result on the main thread. Every subscription goes into one CompositeDisposable; cancel disposes
 * it, and destroy also clears the view.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.network.ApiRequestService
import app.axor.view.mvpviews.HomeView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class HomePresenter @Inject constructor(private val apiRequestService: ApiRequestService, private val connectionDetector: ConnectionDetector) : BasePresenter<HomeView>() {
    private val compositeDisposable = CompositeDisposable()

    /**
     * With the default false no loader is shown, yet every exit path still calls hideLoading, so
     * hiding must be harmless when nothing is showing.
     */
    fun getHomePageInfo(isNeedShowLoading: Boolean = false) {
        getView()?.handleConnectionLayouts()

        if (!connectionDetector.isConnectionToInternet()) {
            getView()?.apply {
                hideLoading()
                onConnectionError()
            }
            return
        }

        if (isNeedShowLoading) {
            getView()?.showLoading()
        }

        compositeDisposable.add(apiRequestService.getHomePageInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    getView()?.hideLoading()
                    // A non-successful response only hides the loader, and nothing else reaches
                    // the view.
                    if (response.isSuccessful) {
                        // Each part is read through safe calls, so a missing body or section
                        // reaches the view as null rather than failing.
                        getView()?.showNews(response.body()?.result?.homeNewsResponseEntity?.news, true)
                        getView()?.showPromotions(response.body()?.result?.homePromotionsResponseEntity?.promotions)
                        getView()?.showUserData(response.body()?.result?.homeUserResponseEntity)
                    }
                }, {
                    getView()?.apply {
                        hideLoading()
                        showErrorMessage(it.message)
                    }
                }))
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
