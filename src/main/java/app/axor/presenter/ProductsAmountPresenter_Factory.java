/*
 * Supplies ProductsAmountPresenter instances through Dagger's Factory interface. The factory holds
 * only its two providers, for the API service and the ConnectionDetector. get() resolves both and
 * calls newInstance, which runs the presenter's constructor; create is a static way to build the
 * factory from the same providers.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductsAmountPresenter_Factory implements Factory<ProductsAmountPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public ProductsAmountPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public ProductsAmountPresenter get() {
    // Nothing is reused between calls: each get() resolves both providers and constructs another
    // presenter.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static ProductsAmountPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new ProductsAmountPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static ProductsAmountPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new ProductsAmountPresenter(apiRequestService, connectionDetector);
  }
}
