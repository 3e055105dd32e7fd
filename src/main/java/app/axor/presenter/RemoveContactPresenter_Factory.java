/*
 * Supplies RemoveContactPresenter instances through Dagger's Factory interface. Two providers, for
 * the API service and the ConnectionDetector, are stored at construction. get() resolves both and
 * forwards them to newInstance, the only place in this factory where the presenter's constructor
 * is called.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoveContactPresenter_Factory implements Factory<RemoveContactPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public RemoveContactPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public RemoveContactPresenter get() {
    // Returns a new presenter on each call; the argument order, service then detector, has to
    // match newInstance and the constructor it calls.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static RemoveContactPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new RemoveContactPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static RemoveContactPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new RemoveContactPresenter(apiRequestService, connectionDetector);
  }
}
