/*
 * Supplies LogoutPresenter instances through Dagger's Factory interface, pairing the API service
 * with the SharedPreferencesManager instead of a ConnectionDetector. Construction stores both
 * providers; get() resolves them and forwards them to newInstance, which calls the presenter's
 * constructor.
 */
package app.axor.presenter;

import app.axor.managers.SharedPreferencesManager;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogoutPresenter_Factory implements Factory<LogoutPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public LogoutPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  @Override
  public LogoutPresenter get() {
    // Argument order must match the LogoutPresenter constructor, service then preferences manager;
    // both are resolved again on every call.
    return newInstance(apiRequestServiceProvider.get(), sharedPreferencesManagerProvider.get());
  }

  public static LogoutPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new LogoutPresenter_Factory(apiRequestServiceProvider,
        sharedPreferencesManagerProvider);
  }

  /**
   * Lets callers that already hold the two dependencies build a presenter without going through
   * providers.
   */
  public static LogoutPresenter newInstance(ApiRequestService apiRequestService,
      SharedPreferencesManager sharedPreferencesManager) {
    return new LogoutPresenter(apiRequestService, sharedPreferencesManager);
  }
}
