/*
 * Loads a chat's message list and sends new messages with attached files, reporting results to a
 * ChatView. Each request first checks connectivity and stops with onConnectionError when offline.
 * Otherwise it shows loading, runs the ApiRequestService call on the io scheduler and delivers the
 * result on the Android main thread. Every subscription goes into one CompositeDisposable, which
 * cancel disposes and destroy uses before dropping the view. Server error bodies become text
 * through AxorUtils.obtainServerErrorMessage and are shown only when non-empty.
 */
package app.axor.presenter

import android.util.Log

import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.ChatMessageItem
import app.axor.model.network.ApiRequestService
import app.axor.utils.AxorUtils
import app.axor.view.mvpviews.ChatView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

class ChatPresenter @Inject constructor(
        private val apiRequestService: ApiRequestService,
        private val sharedPreferencesManager: SharedPreferencesManager,
        private val connectionDetector: ConnectionDetector) : BasePresenter<ChatView>() {

    /**
     * Holds every request subscription of this presenter so that cancel can stop them all at once.
     */
    val compositeDisposable = CompositeDisposable()

    fun getChatDetails(id: String?, pageId: Int) {
        /**
         * Check connection and then send API request
         */
        if (!connectionDetector.isConnectionToInternet()) {
            // When offline, the view is told, and loading was never shown, so there is nothing to
            // hide.
            view?.onConnectionError()
            return
        }

        view?.showLoading()

        // The order of observeOn and subscribeOn does not matter here: the request still runs on
        // the io scheduler and callbacks still arrive on the main thread.
        val getChatDetails = apiRequestService
                .getChatDetails(id, pageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        // Both outcomes hide loading. A thrown failure only logs and hides loading, so the view
        // gets no error message on that path.
        compositeDisposable.add(getChatDetails
                .subscribeBy(
                        onError = {
                            Log.e("TAG", "error")
                            Log.e("TAG", it.localizedMessage.toString())
                            view?.hideLoading()
                        },
                        onSuccess = { t: Response<ArrayList<ChatMessageItem>> ->
                            view?.hideLoading()
                            if (t.isSuccessful) {
                                view?.writeAllMessages(t.body()!!)
                            } else {
                                // Obtain the response error body and handle the error
                                t.errorBody()?.let { errorBody ->
                                    val errorMessage = AxorUtils.obtainServerErrorMessage(errorBody)
                                    // An error body that yields a null or empty message leaves the
                                    // view with nothing but the hidden loading indicator.
                                    if (!errorMessage.isNullOrEmpty()) {
                                        view?.showErrorMessage(errorMessage)
                                    }
                                }
                            }
                        }

                ))

    }


    /**
     * Builds a multipart form with the session token, message and ticketId, where each null
     * becomes an empty string, plus one part for each media path.
     */
    fun sendNewMessage(message: String?, ticketId: String?, media: ArrayList<String>) {
        /**
        Check connection and then send the new message request
         */
        if (!connectionDetector.isConnectionToInternet()) {
            view?.onConnectionError()
            return
        }

        // Create multipart body builder
        val multipartBodyBuilder = MultipartBody
                .Builder()
                .setType(MultipartBody.FORM)

        /**
         * Add token, message and ticket id to multipart body builder
         * */
        multipartBodyBuilder
                .addFormDataPart("token", sharedPreferencesManager.getSessionToken() ?: "")
                .addFormDataPart("message", message ?: "")
                .addFormDataPart("ticketId", ticketId ?: "")


        /** Add all media file to multipart as list of request parts
         * */
        media.forEach { filePath ->
            val file = File(filePath)
            // Every file goes under the same field name, files[], with its full path as the
            // filename and a generic octet-stream type. OkHttp reads the file content when the
            // body is written, not at this point.
            multipartBodyBuilder
                    .addFormDataPart(
                            "files[]",
                            filePath,
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
        }

        // Loading is shown only after the body is assembled. An empty media list sends just the
        // three text fields.
        view?.showLoading()
        val body = multipartBodyBuilder.build()

        /**
        Subscribe to response observable to receive data asynchronously
         */
        compositeDisposable.add(apiRequestService.sendNewMessage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            view?.hideLoading()
                            view?.showErrorMessage(it.localizedMessage)
                        },

                        onSuccess = { t ->
                            if (t.isSuccessful) {
                                // On success, the returned item is appended to the chat before
                                // loading is hidden.
                                view?.addNewMessageToChat(t.body()!!)
                                view?.hideLoading()
                            } else {
                                view?.hideLoading()
                                // Obtain the response error body and handle the error
                                t.errorBody()?.let { errorBody ->
                                    val errorMessage = AxorUtils.obtainServerErrorMessage(errorBody)
                                    if (!errorMessage.isNullOrEmpty()) {
                                        view?.showErrorMessage(errorMessage)
                                    }
                                }
                            }
                        }

                ))

    }

    /**
     * Disposes every tracked subscription, so pending responses never reach the view. The
     * isDisposed check skips a repeat call.
     */
    override fun cancel() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun destroy() {
        /**
         * Clear the presenter from any running calls
         * */
        cancel()

        /** set view as null so that GC removes any collected data*/
        view = null
    }

}
