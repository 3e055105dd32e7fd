/*
 * Produces CatalogPresenter objects for Dagger, combining an ApiRequestService and a
 * ConnectionDetector supplied through providers.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogPresenter_Factory implements Factory<CatalogPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * Stores the providers without calling them, so resolving the dependencies waits until get.
   */
  public CatalogPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public CatalogPresenter get() {
    // Each call resolves the service first and the detector second, then builds a separate
    // CatalogPresenter through newInstance.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static CatalogPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new CatalogPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  /**
   * Bypasses the providers; get relies on this, so both paths construct presenters the same way.
   */
  public static CatalogPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new CatalogPresenter(apiRequestService, connectionDetector);
  }
}
