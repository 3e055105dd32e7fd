/*
 * Produces FeedBackPresenter objects for Dagger from providers of ApiRequestService and
 * ConnectionDetector, keeping the providers until a presenter is requested.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedBackPresenter_Factory implements Factory<FeedBackPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * Only assigns the providers; no value is fetched here.
   */
  public FeedBackPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public FeedBackPresenter get() {
    // Each call reads the service, then the detector, and builds a new FeedBackPresenter via
    // newInstance.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static FeedBackPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new FeedBackPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  /**
   * Also callable directly with ready dependencies, skipping the providers entirely.
   */
  public static FeedBackPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new FeedBackPresenter(apiRequestService, connectionDetector);
  }
}
