/*
 * Supplies ProductDetailsPresenter instances through Dagger's Factory interface. Two providers,
 * for the API service and the ConnectionDetector, are fixed at construction. get() resolves them
 * and passes the results to newInstance, which invokes the presenter's constructor, so create, get
 * and newInstance all share one construction step.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductDetailsPresenter_Factory implements Factory<ProductDetailsPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public ProductDetailsPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public ProductDetailsPresenter get() {
    // Returns a new presenter on each call; the service is resolved before the detector, matching
    // the constructor's parameter order.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static ProductDetailsPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new ProductDetailsPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static ProductDetailsPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new ProductDetailsPresenter(apiRequestService, connectionDetector);
  }
}
