/*
 * Provides HomePresenter objects to Dagger from an ApiRequestService provider and a
 * ConnectionDetector provider; create and the constructor store them, and get resolves them on
 * demand.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * Assigns the providers without calling them.
   */
  public HomePresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public HomePresenter get() {
    // Resolves the service before the detector and builds a separate HomePresenter on each call
    // through newInstance.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static HomePresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new HomePresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  /**
   * Constructs directly from given dependencies without providers; get depends on this method.
   */
  public static HomePresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new HomePresenter(apiRequestService, connectionDetector);
  }
}
