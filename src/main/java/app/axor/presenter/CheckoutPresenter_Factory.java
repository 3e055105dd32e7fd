/*
 * Provides CheckoutPresenter objects to Dagger, drawing an ApiRequestService and a
 * ConnectionDetector from providers kept since construction.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckoutPresenter_Factory implements Factory<CheckoutPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * Keeps the providers without resolving them.
   */
  public CheckoutPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public CheckoutPresenter get() {
    // Both providers are asked again on each call, service before detector, so every call
    // constructs a new CheckoutPresenter.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static CheckoutPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new CheckoutPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  /**
   * Construction with explicit dependencies; get funnels through here so the presenter is created
   * in one place.
   */
  public static CheckoutPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new CheckoutPresenter(apiRequestService, connectionDetector);
  }
}
