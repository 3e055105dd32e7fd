/*
 * Tags each request with an x-lang header chosen from the language saved in preferences, read
 * again for every call.
 */
package app.axor.model.network

import android.content.Context

import app.axor.enums.Languages
import app.axor.managers.SharedPreferencesManager

import java.io.IOException

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.Response

class LanguageInterceptor @Inject constructor(var sharedPreferencesManager: SharedPreferencesManager, var context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // Any value other than RUS, including null, sends "ua".
        val language = if (sharedPreferencesManager.language === Languages.RUS) "ru" else "ua"

        val original = chain.request()

        val builder = original.newBuilder()

        builder.addHeader("x-lang", language)

        return chain.proceed(builder.build())
    }
}
