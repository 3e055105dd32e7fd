/*
 * Builds and uploads a new message as a multipart form and loads the category list, reporting both
 * to the attached NewMessageView. Each call first checks connectivity, and for uploads the session
 * token as well. It runs its request on the io scheduler and handles the result on the Android
 * main thread. All subscriptions share one CompositeDisposable, so cancel or destroy stops every
 * request in flight.
 */
package app.axor.presenter

import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.NewMessageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class NewMessagePresenter @Inject constructor(
    private val apiRequestService: ApiRequestService,
    private val sharedPreferencesManager: SharedPreferencesManager,
    private val connectionDetector: ConnectionDetector
) : BasePresenter<NewMessageView>() {

    /**
     * Shared by putMessage and getCategories. Once cancel has disposed it, RxJava disposes any
     * subscription added later straight away.
     */
    private val compositeDisposable = CompositeDisposable()

    fun putMessage(title: String,
                   message: String?,
                   categoryId: String?,
                   media: ArrayList<String>) {
        val token = sharedPreferencesManager.getSessionToken()

        // A missing or empty session token is reported through the same onConnectionError callback
        // as having no network, and no request is sent.
        if (token.isNullOrEmpty()) {
            view?.onConnectionError()
            return
        }

        if (!connectionDetector.isConnectionToInternet()) {
            view?.onConnectionError()
            return
        }

        view?.showLoading()

        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // A null message or categoryId is sent as empty text, so all four fields are always
        // present in the form.
        multipartBuilder.addFormDataPart("token", sharedPreferencesManager.getSessionToken() ?: "")
                .addFormDataPart("title", title)
                .addFormDataPart("message", message ?: "")
                .addFormDataPart("categoryId", categoryId ?: "")
        // Every path becomes its own part under the shared files[] key, with the full path as the
        // file name; an empty list adds no file parts.
        for (filePath in media) {
            val file = File(filePath)
            multipartBuilder.addFormDataPart("files[]",
                    filePath,
                    RequestBody.create(MediaType.parse("application/octet-stream"), file))
        }

        // A thrown error only hides loading; the view receives no message for it.
        compositeDisposable.add(apiRequestService.sendNewTicket(multipartBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            view?.hideLoading()
                        },
                        onSuccess = { response ->
                            if (response.isSuccessful) {
                                view?.hideLoading()
                                view?.let {
                                    // Only the first element of the returned list is used, and its
                                    // id and title go to onSuccess.
                                    val addTicketEntity = response.body()!![0];
                                    it.onSuccess(addTicketEntity.id, addTicketEntity.title)
                                }
                            } else {
                                view?.hideLoading()
                                response.errorBody()?.let { errorBody ->
                                    val errorMessage = AxorUtils.obtainServerErrorMessage(errorBody)
                                    // A server error with no readable message leaves the view with
                                    // loading hidden and nothing else shown.
                                    if (!errorMessage.isNullOrEmpty()) {
                                        view?.showErrorMessage(errorMessage)
                                    }
                                }
                            }
                        }
                ))
    }

    fun getCategories() {
        // Without a connection this returns silently and the view is not told.
        if (!connectionDetector.isConnectionToInternet()) return

        compositeDisposable.add(apiRequestService.getAllCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            view?.showErrorMessage(it.message)
                        },
                        onSuccess = { response ->
                            response.body()?.let { view?.getCategories(it) }
                        })
        )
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
