/*
 * Supplies RestorePasswordPresenter instances through Dagger's Factory interface. The factory
 * stores providers for the API service and the ConnectionDetector. get() resolves both and
 * delegates to newInstance, which calls the presenter's constructor, while create builds the
 * factory itself from those same providers.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestorePasswordPresenter_Factory implements Factory<RestorePasswordPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public RestorePasswordPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public RestorePasswordPresenter get() {
    // No instance is kept between calls: each get() resolves the providers again and constructs a
    // new presenter.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static RestorePasswordPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new RestorePasswordPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  /**
   * Callers holding both dependencies can use this without any providers.
   */
  public static RestorePasswordPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new RestorePasswordPresenter(apiRequestService, connectionDetector);
  }
}
