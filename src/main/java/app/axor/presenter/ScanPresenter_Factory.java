/*
 * Supplies ScanPresenter instances through Dagger's Factory interface from three dependencies: the
 * API service, the SharedPreferencesManager and the ConnectionDetector. The constructor or create
 * stores one provider for each. get() resolves all three and hands them to newInstance, the single
 * call to the presenter's constructor.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanPresenter_Factory implements Factory<ScanPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public ScanPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public ScanPresenter get() {
    // Each call resolves every provider again and returns a new presenter; the order service,
    // preferences manager, detector must match newInstance.
    return newInstance(apiRequestServiceProvider.get(), sharedPreferencesManagerProvider.get(), connectionDetectorProvider.get());
  }

  public static ScanPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new ScanPresenter_Factory(apiRequestServiceProvider, sharedPreferencesManagerProvider, connectionDetectorProvider);
  }

  /**
   * Builds a presenter straight from dependencies that are already resolved, with no providers
   * involved.
   */
  public static ScanPresenter newInstance(ApiRequestService apiRequestService,
      SharedPreferencesManager sharedPreferencesManager, ConnectionDetector connectionDetector) {
    return new ScanPresenter(apiRequestService, sharedPreferencesManager, connectionDetector);
  }
}
