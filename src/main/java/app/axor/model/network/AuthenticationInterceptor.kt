/*
 * Adds the stored session token to each request passing through the OkHttp chain. When the server
 * answers 401, it broadcasts an intent and still returns that response to the caller.
 */
package app.axor.model.network

import android.content.Context
import android.content.Intent

import app.axor.managers.SharedPreferencesManager

import java.io.IOException

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.Response

class AuthenticationInterceptor @Inject constructor(var sharedPreferencesManager: SharedPreferencesManager, var context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // The token is read on every request, so a newly saved or cleared token applies to the
        // next call.
        val sessionToken = sharedPreferencesManager.getSessionToken()

        val original = chain.request()

        val builder = original.newBuilder()

        if (!sessionToken.isNullOrEmpty()) {
            // The same token goes under two header names. addHeader appends rather than replaces.
            builder.addHeader("Authorization-Token", sessionToken)
            builder.addHeader("X-Token", sessionToken)
        }

        val response = chain.proceed(builder.build())

        // Session expired or rejected: let the UI know
        if (response.code() == 401) {
            // Only status 401 triggers the broadcast, and the response is still returned.
            context.sendBroadcast(Intent(TOKEN_DENIED))
        }

        return response
    }

    companion object {
        val TOKEN_DENIED = "ua.axor.view.fragments.TOKEN_DENIED"
    }
}
