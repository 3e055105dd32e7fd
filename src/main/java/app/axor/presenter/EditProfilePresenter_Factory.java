/*
 * Supplies EditProfilePresenter objects to Dagger, built from an ApiRequestService, a
 * SharedPreferencesManager and a ConnectionDetector. Each dependency arrives through a provider
 * stored by create or the constructor, and get resolves all three before delegating to
 * newInstance, which holds the only constructor call.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditProfilePresenter_Factory implements Factory<EditProfilePresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * Stores providers only, so constructing the factory does no dependency lookup.
   */
  public EditProfilePresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public EditProfilePresenter get() {
    // Provider order is service, preferences, detector; every call resolves them anew and returns
    // a distinct EditProfilePresenter.
    return newInstance(apiRequestServiceProvider.get(), sharedPreferencesManagerProvider.get(), connectionDetectorProvider.get());
  }

  public static EditProfilePresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new EditProfilePresenter_Factory(apiRequestServiceProvider, sharedPreferencesManagerProvider, connectionDetectorProvider);
  }

  /**
   * Arguments follow the constructor's order and can be supplied directly without any providers.
   */
  public static EditProfilePresenter newInstance(ApiRequestService apiRequestService,
      SharedPreferencesManager sharedPreferencesManager, ConnectionDetector connectionDetector) {
    return new EditProfilePresenter(apiRequestService, sharedPreferencesManager, connectionDetector);
  }
}
