/*
 * Supplies SignUpWithSmsPresenter instances through Dagger's Factory interface from the API
 * service, the SharedPreferencesManager and the ConnectionDetector. Providers for all three are
 * fixed at construction, either directly or through create. get() resolves them and passes them to
 * newInstance, which alone calls the presenter's constructor.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignUpWithSmsPresenter_Factory implements Factory<SignUpWithSmsPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public SignUpWithSmsPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public SignUpWithSmsPresenter get() {
    // Nothing is cached between calls: every get() resolves the three providers in parameter order
    // and constructs another presenter.
    return newInstance(apiRequestServiceProvider.get(), sharedPreferencesManagerProvider.get(), connectionDetectorProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor and simply wraps it.
   */
  public static SignUpWithSmsPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new SignUpWithSmsPresenter_Factory(apiRequestServiceProvider, sharedPreferencesManagerProvider, connectionDetectorProvider);
  }

  /**
   * Direct route for callers that already hold the three dependencies.
   */
  public static SignUpWithSmsPresenter newInstance(ApiRequestService apiRequestService,
      SharedPreferencesManager sharedPreferencesManager, ConnectionDetector connectionDetector) {
    return new SignUpWithSmsPresenter(apiRequestService, sharedPreferencesManager, connectionDetector);
  }
}
