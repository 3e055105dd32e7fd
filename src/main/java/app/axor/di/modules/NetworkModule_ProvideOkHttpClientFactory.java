/*
 * Produces an OkHttpClient by passing a context, a cache and the authentication and language
 * interceptors from their providers to NetworkModule.provideOkHttpClient. The constructor stores
 * providers rather than values, so nothing is resolved until get. Every get resolves all four
 * dependencies again and invokes the module again. In the application component the cache provider
 * is scoped but the interceptor providers are not, so each get here would construct new
 * interceptor objects.
 */
package app.axor.di.modules;

import android.content.Context;

import app.axor.model.network.AuthenticationInterceptor;
import app.axor.model.network.LanguageInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  private final Provider<LanguageInterceptor> languageInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Cache> cacheProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider,
      Provider<LanguageInterceptor> languageInterceptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
    this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    this.languageInterceptorProvider = languageInterceptorProvider;
  }

  /**
   * Dependencies are fetched in argument order: context, cache, authentication interceptor, then
   * language interceptor. An exception from an earlier provider means the later ones are never
   * called.
   */
  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(
        module,
        contextProvider.get(),
        cacheProvider.get(),
        authenticationInterceptorProvider.get(),
        languageInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<Cache> cacheProvider,
      Provider<AuthenticationInterceptor> authenticationInterceptorProvider,
      Provider<LanguageInterceptor> languageInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(
        module,
        contextProvider,
        cacheProvider,
        authenticationInterceptorProvider,
        languageInterceptorProvider);
  }

  /**
   * The module's client is returned unchanged unless it is null, in which case a
   * NullPointerException with the given message is thrown.
   */
  public static OkHttpClient provideOkHttpClient(
      NetworkModule instance,
      Context context,
      Cache cache,
      AuthenticationInterceptor authenticationInterceptor,
      LanguageInterceptor languageInterceptor) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(
            context, cache, authenticationInterceptor, languageInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
