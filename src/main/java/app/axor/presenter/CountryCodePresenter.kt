/*
 * Looks up the country code for a country passed in as a string and hands it to the
 * CountryCodeView. getCountryCode checks connectivity, runs ApiRequestService.getCountryCode on
 * the io scheduler and observes on the main thread. It then hides the spinner and passes the
 * CountryCodeEntity or a parsed server error message to the view. The request is held in a
 * CompositeDisposable that cancel and destroy dispose.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.CountryCodeEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.CountryCodeView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class CountryCodePresenter @Inject constructor(private val apiRequestService: ApiRequestService,
                                               private val connectionDetector: ConnectionDetector)
    : BasePresenter<CountryCodeView>() {

    /**
     * Once cancel disposes it, RxJava disposes any later request added here at once, and that
     * request never reaches the view.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun cancel() {
        compositeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun destroy() {
        cancel()
        view = null
    }

    /**
     * country is sent as given, null included; the connection layouts are refreshed and the
     * spinner shown before the connectivity check.
     */
    fun getCountryCode(country: String?) {
        view?.handleConnectionLayouts()
        view?.showLoading()

        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        compositeDisposable?.add(
                apiRequestService.getCountryCode(country)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Response<CountryCodeEntity>> {
                            override fun accept(response: Response<CountryCodeEntity>) {
                                view?.hideLoading()
                                if (response.isSuccessful) {
                                    view?.showCountryCode(response.body())
                                } else {
                                    // On a non-success status, the message appears only if the
                                    // error body exists and yields a non-empty string.
                                    response.errorBody()?.let {
                                        val errorMessage = AxorUtils.obtainServerErrorMessage(it)
                                        if (!errorMessage.isNullOrEmpty())
                                            view?.showErrorMessage(errorMessage)
                                    }
                                }
                            }
                        }, object : Consumer<Throwable> {
                            // Errors raised by the call hide the spinner and show their message.
                            override fun accept(e: Throwable?) {
                                view?.hideLoading()
                                view?.showErrorMessage(e?.message)
                            }
                        })
        )
    }
}
