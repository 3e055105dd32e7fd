/*
 * Supplies PushSettingsPresenter instances through Dagger's Factory interface. It keeps providers
 * for the API service and the ConnectionDetector. get() resolves them and passes them to
 * newInstance, which calls the presenter's constructor, and create offers a static way to build
 * the factory from the same two providers in the same order.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushSettingsPresenter_Factory implements Factory<PushSettingsPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public PushSettingsPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public PushSettingsPresenter get() {
    // Every call resolves both providers again and returns a separate presenter.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static PushSettingsPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new PushSettingsPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static PushSettingsPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new PushSettingsPresenter(apiRequestService, connectionDetector);
  }
}
