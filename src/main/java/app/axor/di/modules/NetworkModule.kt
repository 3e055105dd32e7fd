/*
 * Builds the networking graph as Dagger singletons: a disk cache and two interceptors feed one
 * OkHttpClient, which together with a lenient Gson backs Retrofit, which then creates the
 * ApiRequestService implementation. Every consumer therefore shares one client, one connection
 * pool and one cache.
 */
package app.axor.di.modules

import android.content.Context
import app.axor.model.network.ApiRequestService
import app.axor.model.network.AuthenticationInterceptor
import app.axor.model.network.LanguageInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    /**
     * All three timeouts take this value, in seconds as passed to the builder, so changing it
     * changes connect, read and write together.
     */
    private val GENERAL_TIMEOUT = 60L
    private val CONNECT_TIMEOUT = GENERAL_TIMEOUT
    private val WRITE_TIMEOUT = GENERAL_TIMEOUT
    private val READ_TIMEOUT = GENERAL_TIMEOUT
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps on disk for cached responses.
     */
    private val CACHE_SIZE = 10 * 1024 * 1024L

    @Provides
    @Singleton
    fun provideCache(context: Context): Cache {
        // The folder sits under the app cache directory, so the system may clear it when storage
        // runs low.
        val cacheFolder = File(context.cacheDir, "/User/CacheResponces")
        return Cache(cacheFolder, CACHE_SIZE)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        context: Context,
        cache: Cache,
        authenticationInterceptor: AuthenticationInterceptor,
        languageInterceptor: LanguageInterceptor
    ): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(authenticationInterceptor)
            .addInterceptor(languageInterceptor)
            .cache(cache)
            .build()
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        // Lenient mode lets Gson accept slightly malformed JSON instead of failing the call.
        return GsonBuilder()
            .setLenient()
            .create()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ApiRequestService.MAIN_API_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideApiRequestService(retrofit: Retrofit): ApiRequestService {
        return retrofit.create(ApiRequestService::class.java)
    }
}
