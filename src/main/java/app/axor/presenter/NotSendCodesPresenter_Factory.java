/*
 * Supplies NotSendCodesPresenter instances through Dagger's Factory interface from the API
 * service, the SharedPreferencesManager and the ConnectionDetector. Providers are stored once at
 * construction, through the constructor or create. get() resolves all three and hands them to
 * newInstance, the only call to the presenter's constructor.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotSendCodesPresenter_Factory implements Factory<NotSendCodesPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public NotSendCodesPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public NotSendCodesPresenter get() {
    // Every call resolves the providers again and returns a new presenter; the arguments go
    // service, preferences manager, detector, matching newInstance.
    return newInstance(apiRequestServiceProvider.get(), sharedPreferencesManagerProvider.get(), connectionDetectorProvider.get());
  }

  public static NotSendCodesPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new NotSendCodesPresenter_Factory(apiRequestServiceProvider, sharedPreferencesManagerProvider, connectionDetectorProvider);
  }

  /**
   * Usable directly when the three dependencies are already at hand, bypassing the providers
   * entirely.
   */
  public static NotSendCodesPresenter newInstance(ApiRequestService apiRequestService,
      SharedPreferencesManager sharedPreferencesManager, ConnectionDetector connectionDetector) {
    return new NotSendCodesPresenter(apiRequestService, sharedPreferencesManager, connectionDetector);
  }
}
