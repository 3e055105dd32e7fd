/*
 * Loads the list of countries for the CountryView. After a connectivity check it runs
 * ApiRequestService.getCountries on the io scheduler, delivers the response on the main thread and
 * hands the body or a parsed server error message to the view. The single request is held in a
 * CompositeDisposable that cancel and destroy dispose.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.AddressItemEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.CountryView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import javax.inject.Inject

import retrofit2.Response

class CountriesPresenter @Inject constructor(private val apiRequestService: ApiRequestService,
                                             private val connectionDetector: ConnectionDetector)
    : BasePresenter<CountryView>() {

    /**
     * Disposed by cancel and never recreated; RxJava disposes any request added afterwards at
     * once, so getCountries delivers nothing after cancel.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun cancel() {
        compositeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Stops pending requests before dropping the view, so no consumer runs against it.
     */
    override fun destroy() {
        cancel()
        view = null
    }

    fun getCountries() {
        view?.handleConnectionLayouts()
        view?.showLoading()

        // When offline, the spinner shown just above is hidden again and no request is made.
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        compositeDisposable?.add(
                apiRequestService.getCountries()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Response<ArrayList<AddressItemEntity>>> {
                            override fun accept(response: Response<ArrayList<AddressItemEntity>>) {
                                view?.hideLoading()
                                if (response.isSuccessful) {
                                    // A successful response with no body passes null to
                                    // showCounties.
                                    view?.showCounties(response.body())
                                } else {
                                    // A non-success status shows the server message only when one
                                    // can be read and is non-empty.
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
