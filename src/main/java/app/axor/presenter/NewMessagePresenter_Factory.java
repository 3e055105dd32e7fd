/*
 * Supplies NewMessagePresenter instances through Dagger's Factory interface from three
 * dependencies: the API service, the SharedPreferencesManager and the ConnectionDetector. The
 * constructor or create keeps one provider per dependency. get() resolves all three and passes
 * them to newInstance, the one place the presenter's constructor runs.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewMessagePresenter_Factory implements Factory<NewMessagePresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public NewMessagePresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public NewMessagePresenter get() {
    // Each call resolves the three providers left to right and builds a new presenter, so the
    // order here must track the constructor's parameter order.
    return newInstance(apiRequestServiceProvider.get(), sharedPreferencesManagerProvider.get(), connectionDetectorProvider.get());
  }

  /**
   * Static counterpart to the constructor, taking the providers in the same order.
   */
  public static NewMessagePresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new NewMessagePresenter_Factory(apiRequestServiceProvider, sharedPreferencesManagerProvider, connectionDetectorProvider);
  }

  public static NewMessagePresenter newInstance(ApiRequestService apiRequestService,
      SharedPreferencesManager sharedPreferencesManager, ConnectionDetector connectionDetector) {
    return new NewMessagePresenter(apiRequestService, sharedPreferencesManager, connectionDetector);
  }
}
