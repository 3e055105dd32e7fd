/*
 * Provides CartPresenter objects to Dagger from an ApiRequestService provider and a
 * ConnectionDetector provider, holding only the providers until a presenter is asked for.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CartPresenter_Factory implements Factory<CartPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public CartPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public CartPresenter get() {
    // Fetches the service, then the detector, and constructs a new CartPresenter with them on
    // every call.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static CartPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new CartPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  /**
   * Direct construction path shared with get, usable without providers when the two dependencies
   * are already in hand.
   */
  public static CartPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new CartPresenter(apiRequestService, connectionDetector);
  }
}
