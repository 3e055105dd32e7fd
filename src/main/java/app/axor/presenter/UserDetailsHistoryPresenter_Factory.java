/*
 * Builds UserDetailsHistoryPresenter objects for Dagger from two providers, one for
 * ApiRequestService and one for ConnectionDetector. create wraps the providers, and get pulls one
 * value from each and passes them to newInstance, which calls the presenter constructor directly.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserDetailsHistoryPresenter_Factory implements Factory<UserDetailsHistoryPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public UserDetailsHistoryPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public UserDetailsHistoryPresenter get() {
    // Each call asks both providers again, so whether two presenters share a service or detector
    // depends on how those providers are scoped, not on this factory.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static UserDetailsHistoryPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new UserDetailsHistoryPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static UserDetailsHistoryPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new UserDetailsHistoryPresenter(apiRequestService, connectionDetector);
  }
}
