/*
 * Supplies AddContactPresenter objects to Dagger, wiring in an ApiRequestService and a
 * ConnectionDetector. create and the constructor only keep the two providers; get resolves them
 * and routes both values through newInstance, so every object is made by the same constructor
 * call.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddContactPresenter_Factory implements Factory<AddContactPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public AddContactPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public AddContactPresenter get() {
    // The service provider is read before the detector provider, and each call produces a new
    // presenter.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static AddContactPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new AddContactPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static AddContactPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new AddContactPresenter(apiRequestService, connectionDetector);
  }
}
