/*
 * Manages the user's server-side filters: it fetches the current set, clears all of them, adds a
 * value or a date range, and removes one filter or one of its values. Every operation follows the
 * same path: update the connection layouts, stop with onConnectionError when offline, optionally
 * show an operation-specific loading indicator, then run the request on io and handle the result
 * on the main thread. Each successful call passes the server's updated filter list to its own view
 * callback. All subscriptions share one CompositeDisposable, so after cancel or destroy no request
 * made by any of these methods delivers a result.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.model.entities.new_api_entities.FilterEntity
import app.axor.model.entities.new_api_entities.FilterValueEntity
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.utils.getIds
import app.axor.view.mvpviews.FiltersView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Response

class FiltersPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val connectionDetector: ConnectionDetector
) : BasePresenter<FiltersView>() {
    /**
     * Shared by all filter operations; disposing it stops fetch, clear, add and remove requests
     * together.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun destroy() {
        cancel()
        view = null
    }

    /**
     * The loading indicator is optional, but hideLoading runs on every outcome, so a call made
     * without it still hides any indicator already showing.
     */
    fun getFilters(isNeedShowLoading: Boolean = false) {
        view?.handleConnectionLayouts()
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        if (isNeedShowLoading) {
            view?.showLoading()
        }
        compositeDisposable.add(
                apiRequestService.filters
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { r: Response<ArrayList<FilterEntity>?> ->
                                    view?.hideLoading()
                                    // The response type is non-null, so the safe call and the
                                    // comparison with true amount to a plain isSuccessful check.
                                    if (r?.isSuccessful == true) {
                                        view?.showFilters(r.body())
                                    } else {
                                        r.errorBody()?.let { t: ResponseBody ->
                                            val errorMessage = AxorUtils.obtainServerErrorMessage(t)
                                            if (errorMessage != null) {
                                                if (errorMessage.isNotEmpty()) {
                                                    view?.showErrorMessage(errorMessage)
                                                }
                                            }
                                        }
                                    }
                                },
                                { t: Throwable? ->
                                    view?.hideLoading()
                                    // A transport or parsing failure is only printed to the stack
                                    // trace. The view gets no error message, only hideLoading.
                                    t?.printStackTrace()
                                }
                        )
        )
    }

    /**
     * Same flow as getFilters, but uses the clear-filters loading callbacks. On success the list
     * the server returns after clearing goes to onCleanFiltersSuccess.
     */
    fun clearFilters(isNeedShowLoading: Boolean = false) {
        view?.handleConnectionLayouts()
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        // The offline branch above calls hideLoading, not hideClearFiltersLoading; the specific
        // indicator is only shown past this point.
        if (isNeedShowLoading) {
            view?.showClearFiltersLoading()
        }
        compositeDisposable.add(
                apiRequestService.clearFilters()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { r: Response<ArrayList<FilterEntity>?> ->
                                    view?.hideClearFiltersLoading()
                                    if (r?.isSuccessful == true) {
                                        view?.onCleanFiltersSuccess(r.body())
                                    } else {
                                        r.errorBody()?.let { t: ResponseBody ->
                                            val errorMessage = AxorUtils.obtainServerErrorMessage(t)
                                            if (errorMessage != null) {
                                                if (errorMessage.isNotEmpty()) {
                                                    view?.showErrorMessage(errorMessage)
                                                }
                                            }
                                        }
                                    }
                                },
                                { t: Throwable? ->
                                    view?.hideClearFiltersLoading()
                                    t?.printStackTrace()
                                }

                        )
        )
    }

    /**
     * Sends the filter code with the ids taken from the selected values through getIds; the
     * request and its handling are shared with addDateFilter.
     */
    fun addFilter(code: String?, value: ArrayList<FilterValueEntity?>?, isNeedShowLoading: Boolean = false) {
        val single = apiRequestService.addFilter(code, value.getIds())
        addFilter(single, isNeedShowLoading)
    }

    /**
     * Only the first element of the list is used. For a list of two values, the second one's id
     * and date range are never sent. For a null or empty list, id, from and to are all null.
     */
    fun addDateFilter(code: String?, value: ArrayList<FilterValueEntity?>?, isNeedShowLoading: Boolean = false) {
        val id = value?.getOrNull(0)?.id
        val from = value?.getOrNull(0)?.date?.from
        val to = value?.getOrNull(0)?.date?.to
        val single = apiRequestService.addDateFilter(code, id, from, to)
        addFilter(single, isNeedShowLoading)
    }

    /**
     * Shared by both add methods. The request is built by the caller but only subscribed here, so
     * when offline it is never started.
     */
    private fun addFilter(single: Single<Response<ArrayList<FilterEntity>?>>, isNeedShowLoading: Boolean = false) {
        view?.handleConnectionLayouts()
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        // The add-filter indicator is shown only on request, but hideAddFilterLoading runs on
        // every outcome.
        if (isNeedShowLoading) {
            view?.showAddFilterLoading()
        }
        compositeDisposable.add(
                single
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { r: Response<ArrayList<FilterEntity>?> ->
                                    view?.hideAddFilterLoading()
                                    // onAddFilterSuccess gets the list the server returns after
                                    // adding, which may be null.
                                    if (r?.isSuccessful == true) {
                                        view?.onAddFilterSuccess(r.body())
                                    } else {
                                        r.errorBody()?.let { t: ResponseBody ->
                                            val errorMessage = AxorUtils.obtainServerErrorMessage(t)
                                            if (errorMessage != null) {
                                                if (errorMessage.isNotEmpty()) {
                                                    view?.showErrorMessage(errorMessage)
                                                }
                                            }
                                        }
                                    }
                                },
                                { t: Throwable? ->
                                    view?.hideAddFilterLoading()
                                    t?.printStackTrace()
                                }
                        )
        )
    }


    /**
     * Follows the same checks as the other operations, then picks a request variant depending on
     * whether a value was given.
     */
    fun removeFilter(code: String?, value: String?, isNeedShowLoading: Boolean = false) {
        view?.handleConnectionLayouts()
        if (!connectionDetector.isConnectionToInternet()) {
            view?.hideLoading()
            view?.onConnectionError()
            return
        }
        if (isNeedShowLoading) {
            view?.showRemoveFilterLoading()
        }
        // Without a value the whole filter is removed, otherwise only that value
        val single =
                if (value.isNullOrEmpty()) {
                    // A value of null or "" takes this branch, so both remove the whole filter for
                    // the code.
                    apiRequestService.removeFilter(code)
                } else {
                    // Safe to assert non-null, because isNullOrEmpty was false above.
                    apiRequestService.removeFilter(code, value!!)
                }
        compositeDisposable.add(
                single
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { r: Response<ArrayList<FilterEntity>?> ->
                                    view?.hideRemoveFilterLoading()
                                    // onRemoveFilterSuccess gets the list the server returns after
                                    // the removal.
                                    if (r?.isSuccessful == true) {
                                        view?.onRemoveFilterSuccess(r.body())
                                    } else {
                                        r.errorBody()?.let { t: ResponseBody ->
                                            val errorMessage = AxorUtils.obtainServerErrorMessage(t)
                                            if (errorMessage != null) {
                                                if (errorMessage.isNotEmpty()) {
                                                    view?.showErrorMessage(errorMessage)
                                                }
                                            }
                                        }
                                    }
                                },
                                { t: Throwable? ->
                                    view?.hideRemoveFilterLoading()
                                    // As with the other filter operations, a failure is only
                                    // logged; the view just hides the remove indicator.
                                    t?.printStackTrace()
                                }
                        )
        )

    }
}
