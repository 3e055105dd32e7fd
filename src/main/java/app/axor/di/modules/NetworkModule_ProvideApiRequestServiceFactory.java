/*
 * Adapts NetworkModule.provideApiRequestService into a Provider so it can be chained after a
 * Retrofit provider. Every get pulls a Retrofit from that provider and calls the module again. The
 * factory caches nothing; single-instance behaviour comes from the caller wrapping it in
 * DoubleCheck, as the application component does.
 */
package app.axor.di.modules;

import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideApiRequestServiceFactory
    implements Factory<ApiRequestService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideApiRequestServiceFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiRequestService get() {
    return provideApiRequestService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvideApiRequestServiceFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideApiRequestServiceFactory(module, retrofitProvider);
  }

  /**
   * A null return from the module method is turned into a NullPointerException with this message
   * instead of being handed out.
   */
  public static ApiRequestService provideApiRequestService(
      NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideApiRequestService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
