/*
 * Supplies ProductsPresenter instances through Dagger's Factory interface. It stores providers for
 * the API service and the ConnectionDetector. get() resolves them and delegates to newInstance,
 * the single place the presenter's constructor is called, and create builds the factory from the
 * same two providers.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductsPresenter_Factory implements Factory<ProductsPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public ProductsPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public ProductsPresenter get() {
    // A new presenter comes back from each call, built from the providers' current values rather
    // than from a cached instance.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static ProductsPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new ProductsPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static ProductsPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new ProductsPresenter(apiRequestService, connectionDetector);
  }
}
