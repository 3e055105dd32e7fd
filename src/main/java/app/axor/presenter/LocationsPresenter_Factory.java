/*
 * Supplies LocationsPresenter instances through Dagger's Factory interface. The two providers are
 * kept in final fields. get() resolves both and passes them to newInstance, the single place the
 * presenter's constructor is called, so create, the constructor and direct newInstance callers all
 * share one construction path.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationsPresenter_Factory implements Factory<LocationsPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public LocationsPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public LocationsPresenter get() {
    // A fresh presenter is built on each call rather than cached; any sharing between presenters
    // depends only on what the providers return.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static LocationsPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new LocationsPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static LocationsPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new LocationsPresenter(apiRequestService, connectionDetector);
  }
}
