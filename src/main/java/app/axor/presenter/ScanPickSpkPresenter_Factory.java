/*
 * Supplies ScanPickSpkPresenter instances through Dagger's Factory interface. It holds providers
 * for the API service and the ConnectionDetector. get() resolves them and passes the results to
 * newInstance, which invokes the presenter's constructor, so all three entry points, create, get
 * and newInstance, rely on that one constructor signature.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanPickSpkPresenter_Factory implements Factory<ScanPickSpkPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public ScanPickSpkPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public ScanPickSpkPresenter get() {
    // A separate presenter is built on each call, from whatever the two providers return at that
    // moment.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static ScanPickSpkPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new ScanPickSpkPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static ScanPickSpkPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new ScanPickSpkPresenter(apiRequestService, connectionDetector);
  }
}
