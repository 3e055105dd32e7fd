/*
 * Creates CountryCodePresenter objects for Dagger, pairing an ApiRequestService with a
 * ConnectionDetector, each delivered by a provider that the factory keeps until get is called.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CountryCodePresenter_Factory implements Factory<CountryCodePresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public CountryCodePresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public CountryCodePresenter get() {
    // The service is fetched before the detector; repeated calls fetch again and construct
    // separate presenters.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static CountryCodePresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new CountryCodePresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  /**
   * Builds a presenter from dependencies given directly, with no providers involved; this is the
   * one place the constructor is called.
   */
  public static CountryCodePresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new CountryCodePresenter(apiRequestService, connectionDetector);
  }
}
