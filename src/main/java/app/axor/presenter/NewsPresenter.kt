/*
 * Loads one page of news for the NewsView, checking connectivity first and delivering the parsed
 * news details on the main thread. A single CompositeDisposable lets cancel or destroy stop the
 * request.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.MainResponseEntity
import app.axor.model.entities.NewsResponseEntity
import app.axor.model.network.ApiRequestService
import app.axor.view.mvpviews.NewsView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

class NewsPresenter @Inject constructor(private val apiRequestService: ApiRequestService,
                                        private val connectionDetector: ConnectionDetector) : BasePresenter<NewsView>() {

    private val compositeDisposable = CompositeDisposable()

    fun getNewsList(pageNumber: Int = 1, isNeedShowLoading: Boolean = false) {
        // Called on every attempt, before the connectivity check, so the view can update its
        // connection layouts either way.
        view?.handleConnectionLayouts()

        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        if (isNeedShowLoading) {
            view?.showLoading()
        }

        val single: Single<Response<MainResponseEntity<NewsResponseEntity>>> = apiRequestService.getNews(pageNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        compositeDisposable.add(single.subscribe({ response ->
            view?.hideLoading()

            // hideLoading runs on every result, even when showLoading was skipped. An unsuccessful
            // response shows nothing else.
            if (response.isSuccessful) {
                // The second argument is true only for page 1. For example, getNewsList() passes
                // true and getNewsList(3) passes false. A missing body or result passes null.
                view?.showNews(response.body()?.result?.newsDetails, pageNumber == 1)
            }
        }, { e ->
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
        cancel()
        view = null
    }
}
