/*
 * Builds the application-wide object graph once and hands out its shared pieces. The builder
 * requires an ApplicationModule and creates a NetworkModule if none was given. initialize then
 * wires the providers in dependency order: context, preferences manager, cache, the two
 * interceptors, HTTP client, Gson, Retrofit and finally the API service. All but the two
 * interceptor providers are wrapped in DoubleCheck, so each of those yields one cached instance
 * per component. The three public accessors just read from these providers, so the first call to
 * one triggers whatever construction it depends on.
 */
package app.axor.di.components;

import android.content.Context;

import app.axor.di.modules.ApplicationModule;
import app.axor.di.modules.ApplicationModule_ProvideApplicationContextFactory;
import app.axor.di.modules.NetworkModule;
import app.axor.di.modules.NetworkModule_ProvideApiRequestServiceFactory;
import app.axor.di.modules.NetworkModule_ProvideCacheFactory;
import app.axor.di.modules.NetworkModule_ProvideGsonFactory;
import app.axor.di.modules.NetworkModule_ProvideOkHttpClientFactory;
import app.axor.di.modules.NetworkModule_ProvideRetrofitFactory;
import app.axor.managers.SharedPreferencesManager;
import app.axor.managers.SharedPreferencesManager_Factory;
import app.axor.model.network.ApiRequestService;
import app.axor.model.network.AuthenticationInterceptor;
import app.axor.model.network.AuthenticationInterceptor_Factory;
import app.axor.model.network.LanguageInterceptor;
import app.axor.model.network.LanguageInterceptor_Factory;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Wrapped in DoubleCheck, so the context supplied by ApplicationModule is obtained once and the
   * same instance is passed to every provider built below.
   */
  private Provider<Context> provideApplicationContextProvider;

  private Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private Provider<Cache> provideCacheProvider;

  private Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  private Provider<LanguageInterceptor> languageInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ApiRequestService> provideApiRequestServiceProvider;

  /**
   * Private: only Builder.build calls it, and only after both modules are known to be non-null.
   */
  private DaggerApplicationComponent(
      ApplicationModule applicationModuleParam, NetworkModule networkModuleParam) {
    initialize(applicationModuleParam, networkModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of these assignments matters: each provider is created from providers assigned above
   * it. Moving one above its dependencies would pass a null field into that factory's create.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final ApplicationModule applicationModuleParam, final NetworkModule networkModuleParam) {
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(
                applicationModuleParam));
    this.sharedPreferencesManagerProvider =
        DoubleCheck.provider(
            SharedPreferencesManager_Factory.create(provideApplicationContextProvider));
    this.provideCacheProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideCacheFactory.create(
                networkModuleParam, provideApplicationContextProvider));
    // Not wrapped in DoubleCheck, so every get builds a new interceptor. Here it is only read when
    // the scoped OkHttpClient is first created, so in practice one instance is made.
    this.authenticationInterceptorProvider =
        AuthenticationInterceptor_Factory.create(
            sharedPreferencesManagerProvider, provideApplicationContextProvider);
    this.languageInterceptorProvider =
        LanguageInterceptor_Factory.create(
            sharedPreferencesManagerProvider, provideApplicationContextProvider);
    // The client is scoped, so its interceptors, cache and context are resolved once, on the first
    // request for the client.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOkHttpClientFactory.create(
                networkModuleParam,
                provideApplicationContextProvider,
                provideCacheProvider,
                authenticationInterceptorProvider,
                languageInterceptorProvider));
    this.provideGsonProvider =
        DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModuleParam));
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRetrofitFactory.create(
                networkModuleParam, provideOkHttpClientProvider, provideGsonProvider));
    this.provideApiRequestServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideApiRequestServiceFactory.create(
                networkModuleParam, provideRetrofitProvider));
  }

  /**
   * The first call runs the whole chain: API service, then Retrofit, then OkHttpClient, then the
   * cache, interceptors and context. Later calls return the same cached service.
   */
  @Override
  public ApiRequestService apiRequestService() {
    return provideApiRequestServiceProvider.get();
  }

  @Override
  public SharedPreferencesManager sharedPreferencesManager() {
    return sharedPreferencesManagerProvider.get();
  }

  @Override
  public Context context() {
    return provideApplicationContextProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private NetworkModule networkModule;

    private Builder() {}

    /**
     * checkNotNull throws at once on a null argument, so a null module is rejected here rather
     * than at build time.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * A missing ApplicationModule fails with IllegalStateException, while a missing NetworkModule
     * is replaced by a default-constructed one.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerApplicationComponent(applicationModule, networkModule);
    }
  }
}
