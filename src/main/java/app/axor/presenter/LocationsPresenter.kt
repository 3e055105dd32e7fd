/*
 * Loads country and city lists for LocationView from one location endpoint, choosing what comes
 * back through a string filter map. Both methods show the loader and stop with onConnectionError
 * when offline. Otherwise they run the request on the io scheduler and handle it on the main
 * thread. A successful body goes to showCounties or showCities, and a failed response is turned
 * into a server error message. A thrown error only hides the loader. All requests share one
 * CompositeDisposable, so cancel stops them together.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.LocationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LocationsPresenter @Inject constructor(private val apiRequestService: ApiRequestService, private val connectionDetector: ConnectionDetector): BasePresenter<LocationView>() {
    private val compositeDisposable = CompositeDisposable()

    fun getCountries() {
        getView()?.handleConnectionLayouts()
        getView()?.showLoading()

        if (!connectionDetector.isConnectionToInternet()) {
            getView()?.apply {
                hideLoading()
                onConnectionError()
            }
            return
        }

        // Only the fetch key is set, so the countries request carries no further filter.
        val filterMap = HashMap<String, String>().apply {
            put("fetch", "country")
        }

        compositeDisposable.add(apiRequestService.getLocations(filterMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response ->
                    getView()?.hideLoading()
                    if (response.isSuccessful) {
                        getView()?.showCounties(response.body())
                    } else {
                        // If the error body is null the lambda ends early, and a null or empty
                        // parsed message is not shown.
                        val errorMessage = AxorUtils.obtainServerErrorMessage(response.errorBody() ?: return@subscribe)
                        if (!errorMessage.isNullOrEmpty()) {
                            getView()?.showErrorMessage(errorMessage)
                        }
                    }
                }, {
                    getView()?.hideLoading()
                }))
    }

    fun getCitiesInCountry(countryId: String?) {
        getView()?.handleConnectionLayouts()
        getView()?.showLoading()

        if (!connectionDetector.isConnectionToInternet()) {
            getView()?.apply {
                hideLoading()
                onConnectionError()
            }
            return
        }

        // The country filter is added only when countryId is non-null. For "7" the map is
        // {fetch=city, filterBy[countryId]=7}, while for null it holds just fetch=city, so the
        // cities are requested without a country filter.
        val filterMap = HashMap<String, String>().apply {
            put("fetch", "city")
            countryId?.let {
                put("filterBy[countryId]", it)
            }
        }

        // Each call adds its own subscription, so a second call made while one is pending lets
        // both finish and both update the view.
        compositeDisposable.add(apiRequestService.getLocations(filterMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { response ->
                    getView()?.hideLoading()
                    if (response.isSuccessful) {
                        getView()?.showCities(response.body())
                    } else {
                        val errorMessage = AxorUtils.obtainServerErrorMessage(response.errorBody() ?: return@subscribe)
                        if (!errorMessage.isNullOrEmpty()) {
                            getView()?.showErrorMessage(errorMessage)
                        }
                    }
                }, {
                    getView()?.hideLoading()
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
