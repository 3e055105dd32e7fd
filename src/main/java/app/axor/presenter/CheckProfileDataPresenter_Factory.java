/*
 * Builds CheckProfileDataPresenter objects for Dagger using providers of ApiRequestService,
 * SharedPreferencesManager and ConnectionDetector. create and the constructor merely hold the
 * providers; get is where dependencies are looked up, and it delegates construction to newInstance
 * so there is one construction path.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckProfileDataPresenter_Factory implements Factory<CheckProfileDataPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * Holds references only; passing a provider here never triggers lookup of its value.
   */
  public CheckProfileDataPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public CheckProfileDataPresenter get() {
    // Reads the service, preferences and detector providers in that order on every call and
    // returns a new presenter each time.
    return newInstance(apiRequestServiceProvider.get(), sharedPreferencesManagerProvider.get(), connectionDetectorProvider.get());
  }

  public static CheckProfileDataPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new CheckProfileDataPresenter_Factory(apiRequestServiceProvider, sharedPreferencesManagerProvider, connectionDetectorProvider);
  }

  /**
   * Parameter order follows the presenter constructor; it can be called directly when all three
   * dependencies are already available.
   */
  public static CheckProfileDataPresenter newInstance(ApiRequestService apiRequestService,
      SharedPreferencesManager sharedPreferencesManager, ConnectionDetector connectionDetector) {
    return new CheckProfileDataPresenter(apiRequestService, sharedPreferencesManager, connectionDetector);
  }
}
