/*
 * Produces CheckSignUpDataPresenter objects for Dagger from an ApiRequestService, a
 * SharedPreferencesManager and a ConnectionDetector, each reached through a provider. The factory
 * holds the three providers from create or the constructor, resolves them lazily when get is
 * called, and then hands the values to newInstance.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckSignUpDataPresenter_Factory implements Factory<CheckSignUpDataPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * No provider is called during construction; the fields simply keep them for later get calls.
   */
  public CheckSignUpDataPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public CheckSignUpDataPresenter get() {
    // Resolves service, preferences and detector in that order and builds a fresh
    // CheckSignUpDataPresenter per call.
    return newInstance(apiRequestServiceProvider.get(), sharedPreferencesManagerProvider.get(), connectionDetectorProvider.get());
  }

  public static CheckSignUpDataPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new CheckSignUpDataPresenter_Factory(apiRequestServiceProvider, sharedPreferencesManagerProvider, connectionDetectorProvider);
  }

  /**
   * Static path also used by get, letting other code pass dependencies directly without providers.
   */
  public static CheckSignUpDataPresenter newInstance(ApiRequestService apiRequestService,
      SharedPreferencesManager sharedPreferencesManager, ConnectionDetector connectionDetector) {
    return new CheckSignUpDataPresenter(apiRequestService, sharedPreferencesManager, connectionDetector);
  }
}
