/*
 * Supplies FiltersPresenter objects to Dagger, combining an ApiRequestService and a
 * ConnectionDetector that come from providers held by the factory.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FiltersPresenter_Factory implements Factory<FiltersPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * Nothing is resolved at construction; the providers are read only when get runs.
   */
  public FiltersPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public FiltersPresenter get() {
    // Service first, detector second, then a fresh FiltersPresenter is constructed on every call.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static FiltersPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new FiltersPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  /**
   * Shared construction path for get and for callers that already own both dependencies.
   */
  public static FiltersPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new FiltersPresenter(apiRequestService, connectionDetector);
  }
}
