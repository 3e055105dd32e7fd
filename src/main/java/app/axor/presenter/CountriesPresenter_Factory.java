/*
 * Supplies CountriesPresenter objects to Dagger from an ApiRequestService provider and a
 * ConnectionDetector provider; the providers are stored at creation and only read inside get.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CountriesPresenter_Factory implements Factory<CountriesPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * Assigning the providers resolves nothing yet.
   */
  public CountriesPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public CountriesPresenter get() {
    // Reads the service, then the detector, and returns a CountriesPresenter newly built from them
    // on every call.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static CountriesPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new CountriesPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  /**
   * Direct constructor path for callers that already hold both dependencies; get uses it too.
   */
  public static CountriesPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new CountriesPresenter(apiRequestService, connectionDetector);
  }
}
