/*
 * Supplies ProfilePresenter instances through Dagger's Factory interface. The API service and
 * ConnectionDetector providers are kept in final fields. get() resolves both and forwards them to
 * newInstance, which calls the presenter's constructor, so changing that constructor means
 * changing newInstance and get together.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfilePresenter_Factory implements Factory<ProfilePresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public ProfilePresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public ProfilePresenter get() {
    // Each call produces a distinct presenter; the service provider is resolved first, then the
    // detector.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static ProfilePresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new ProfilePresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static ProfilePresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new ProfilePresenter(apiRequestService, connectionDetector);
  }
}
