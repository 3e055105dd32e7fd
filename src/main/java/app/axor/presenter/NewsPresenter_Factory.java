/*
 * Supplies NewsPresenter instances through Dagger's Factory interface. It keeps providers for the
 * API service and the ConnectionDetector. get() resolves both and forwards them to newInstance,
 * which calls the presenter's constructor, so every path to a NewsPresenter here goes through that
 * one method.
 */
package app.axor.presenter;

import app.axor.managers.ConnectionDetector;
import app.axor.model.network.ApiRequestService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsPresenter_Factory implements Factory<NewsPresenter> {
  private final Provider<ApiRequestService> apiRequestServiceProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public NewsPresenter_Factory(Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.apiRequestServiceProvider = apiRequestServiceProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public NewsPresenter get() {
    // Nothing is cached: each call yields a separate presenter built from whatever the providers
    // return at that moment.
    return newInstance(apiRequestServiceProvider.get(), connectionDetectorProvider.get());
  }

  public static NewsPresenter_Factory create(
      Provider<ApiRequestService> apiRequestServiceProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new NewsPresenter_Factory(apiRequestServiceProvider, connectionDetectorProvider);
  }

  public static NewsPresenter newInstance(ApiRequestService apiRequestService,
      ConnectionDetector connectionDetector) {
    return new NewsPresenter(apiRequestService, connectionDetector);
  }
}
