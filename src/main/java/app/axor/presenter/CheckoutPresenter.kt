/*
 * Drives the checkout form: it sends the buyer's order data to the server and loads the lookup
 * lists the form needs. These lists are the regions of a country, the cities of a region, the
 * delivery services for a country and the delivery divisions for a service code and city. Every
 * method follows the same path: check connectivity, show a spinner, run the ApiRequestService call
 * on the io scheduler and deliver the result on the main thread. It then hides the spinner and
 * passes either the body or a parsed server error message to the PostAddressView. All
 * subscriptions share one CompositeDisposable, which cancel and destroy dispose.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.LocationEntity
import app.axor.model.entities.new_api_entities.OrderEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.PostAddressView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import javax.inject.Inject

import retrofit2.Response

class CheckoutPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector): BasePresenter<PostAddressView>() {

    /**
     * Holds every in-flight request of this presenter. Once cancel disposes it, it stays disposed,
     * and RxJava disposes anything added to it later at once, so requests started after cancel
     * never deliver.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Disposes all pending requests, so none of their success or error consumers runs afterwards.
     */
    override fun cancel() {
        compositeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Cancels first, then drops the view; every later view call goes through ?. and is skipped.
     */
    override fun destroy() {
        cancel()
        view = null
    }

    /**
     * Every field defaults to null and is passed to ApiRequestService.checkout unchanged, so
     * callers may name only the fields they have. It uses the checkout-specific spinner, unlike
     * the lookup methods, and does not call handleConnectionLayouts.
     */
    fun checkout( lastName: String? = null,
                  name: String? = null,
                  fatherName: String? = null,
                  personalMobile: String? = null,
                  country: String? = null,
                  area: String? = null,
                  region: String? = null,
                  city: String? = null,
                  cityDistrict: String? = null,
                  postamat: String? = null) {
        // When offline, the checkout spinner is hidden even though it was not shown yet, then the
        // view reports the connection error and no request is made.
        if (!connectionDetector.isConnectionToInternet) {
            view?.hideCheckoutLoading()
            view?.onConnectionError()
            return
        }

        view?.showCheckoutLoading()
        compositeDisposable?.add(
                apiRequestService.checkout(lastName, name, fatherName, personalMobile, country, area, region, city, cityDistrict, postamat)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Response<OrderEntity>> {
                            // Runs on the main thread because of observeOn, for any HTTP status;
                            // the Throwable consumer below sees only errors raised by the call
                            // itself.
                            override fun accept(response: Response<OrderEntity>) {
                                view?.hideCheckoutLoading()
                                if (response.isSuccessful) {
                                    // A null body passes null for both balance and products.
                                    view?.onCheckoutSuccess(response.body()?.balance, response.body()?.cartResponseEntity?.products)
                                } else {
                                    // A null error body, or a message that parses to null or
                                    // empty, shows nothing beyond hiding the spinner; the same
                                    // handling repeats in every method below.
                                    response.errorBody()?.let {
                                        val errorMessage = AxorUtils.obtainServerErrorMessage(it)
                                        if (!errorMessage.isNullOrEmpty())
                                            view?.showErrorMessage(errorMessage)
                                    }
                                }
                            }
                        }, object : Consumer<Throwable> {
                            // Failures only hide the spinner; no message reaches the view.
                            override fun accept(e: Throwable?) {
                                view?.hideCheckoutLoading()
                            }
                        })
        )
    }

    /**
     * Loads the regions of a country through the generic locations endpoint. Unlike checkout, it
     * refreshes the connection layouts and shows the spinner before the connectivity check, so
     * when offline it shows the spinner and then hides it.
     */
    fun getRegionsInCountry(countryId: String?) {
        view?.handleConnectionLayouts()
        view?.showLoading()

        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        // Builds the query map for getLocations: countryId "5" gives {fetch=region,
        // filterBy[countryId]=5}, and a null countryId sends only fetch=region.
        val params = HashMap<String, String>()
        params["fetch"] = "region"
        countryId?.let {
            params["filterBy[countryId]"] = it
        }

        compositeDisposable?.add(
                apiRequestService.getLocations(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Response<ArrayList<LocationEntity>>> {
                            override fun accept(response: Response<ArrayList<LocationEntity>>) {
                                view?.hideLoading()
                                if (response.isSuccessful) {
                                    view?.showRegions(response.body())
                                } else {
                                    response.errorBody()?.let {
                                        val errorMessage = AxorUtils.obtainServerErrorMessage(it)
                                        if (!errorMessage.isNullOrEmpty())
                                            view?.showErrorMessage(errorMessage)
                                    }
                                }
                            }
                        }, object : Consumer<Throwable> {
                            override fun accept(e: Throwable?) {
                                view?.hideLoading()
                            }
                        })
        )
    }

    /**
     * Same flow as getRegionsInCountry but with fetch=city filtered by regionId. A regionId of
     * "12" gives {fetch=city, filterBy[regionId]=12}, null sends fetch alone, and the list goes to
     * showCities.
     */
    fun getCitiesInRegion(regionId: String?) {
        view?.handleConnectionLayouts()
        view?.showLoading()

        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        val params = HashMap<String, String>()
        params["fetch"] = "city"
        regionId?.let {
            params["filterBy[regionId]"] = it
        }
        compositeDisposable?.add(
                apiRequestService.getLocations(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Response<ArrayList<LocationEntity>>> {
                            override fun accept(response: Response<ArrayList<LocationEntity>>) {
                                view?.hideLoading()
                                if (response.isSuccessful) {
                                    view?.showCities(response.body())
                                } else {
                                    response.errorBody()?.let {
                                        val errorMessage = AxorUtils.obtainServerErrorMessage(it)
                                        if (!errorMessage.isNullOrEmpty())
                                            view?.showErrorMessage(errorMessage)
                                    }
                                }
                            }
                        }, object : Consumer<Throwable> {
                            override fun accept(e: Throwable?) {
                                view?.hideLoading()
                            }
                        })
        )
    }

    /**
     * Asks for the delivery services of a country; the result list is typed as LocationEntity,
     * like the location lookups.
     */
    fun getDeliveryServices(countryId: String?) {
        view?.handleConnectionLayouts()
        view?.showLoading()

        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        // countryId is converted to Int before the request exists, so "7" becomes 7. A null throws
        // NullPointerException and a non-numeric string such as "UA" throws NumberFormatException
        // out of this method, after showLoading has run and before anything is subscribed.
        compositeDisposable?.add(
                apiRequestService.getDeliveryServices(countryId!!.toInt())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Response<ArrayList<LocationEntity>>> {
                            override fun accept(response: Response<ArrayList<LocationEntity>>) {
                                view?.hideLoading()
                                if (response.isSuccessful) {
                                    view?.showDeliveryServices(response.body())
                                } else {
                                    response.errorBody()?.let {
                                        val errorMessage = AxorUtils.obtainServerErrorMessage(it)
                                        if (!errorMessage.isNullOrEmpty())
                                            view?.showErrorMessage(errorMessage)
                                    }
                                }
                            }
                        }, object : Consumer<Throwable> {
                            override fun accept(e: Throwable?) {
                                view?.hideLoading()
                            }
                        })
        )
    }

    /**
     * Loads delivery divisions for a delivery service code and a city; both may be null and are
     * passed through as they are, with the list going to showDeliveryDivisions.
     */
    fun getDeliveryDivisions(code: String?, cityId: String?) {
        view?.handleConnectionLayouts()
        view?.showLoading()

        if (!connectionDetector.isConnectionToInternet) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }

        compositeDisposable?.add(
                apiRequestService.getDeliveryDivisions(code, cityId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Response<ArrayList<LocationEntity>>> {
                            override fun accept(response: Response<ArrayList<LocationEntity>>) {
                                view?.hideLoading()
                                if (response.isSuccessful) {
                                    view?.showDeliveryDivisions(response.body())
                                } else {
                                    response.errorBody()?.let {
                                        val errorMessage = AxorUtils.obtainServerErrorMessage(it)
                                        if (!errorMessage.isNullOrEmpty())
                                            view?.showErrorMessage(errorMessage)
                                    }
                                }
                            }
                        }, object : Consumer<Throwable> {
                            override fun accept(e: Throwable?) {
                                view?.hideLoading()
                            }
                        })
        )
    }
}
