/*
 * Supplies PromotionsPresenter instances through Dagger's Factory interface. Construction,
 * directly or through create, stores providers for the API service and the ConnectionDetector.
 * get() resolves both and hands them to newInstance, which runs the presenter's constructor; the
 * factory holds no state beyond those providers.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PromotionsPresenter_Factory implements Factory<PromotionsPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public PromotionsPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public PromotionsPresenter get() {
    // Builds a fresh presenter per call instead of caching one; whatever is shared between
    // presenters depends only on the providers.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static PromotionsPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new PromotionsPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static PromotionsPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new PromotionsPresenter(apiRequestService, connectionDetector);
  }
}
