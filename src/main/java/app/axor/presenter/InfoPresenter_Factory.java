/*
 * Builds InfoPresenter objects through Dagger's Factory interface. The constructor or create
 * stores two providers, and each get() asks both for a value and hands them to newInstance, which
 * calls the presenter's constructor. The factory keeps no state beyond those stored providers, and
 * the only order needed is that it is constructed before get() is called.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InfoPresenter_Factory implements Factory<InfoPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public InfoPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public InfoPresenter get() {
    // Creates a new presenter on every call, with the service provider asked first and then the
    // detector.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static InfoPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new InfoPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static InfoPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new InfoPresenter(apiRequestService, connectionDetector);
  }
}
