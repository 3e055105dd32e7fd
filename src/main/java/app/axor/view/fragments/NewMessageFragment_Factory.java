/*
 * Builds NewMessageFragment objects and fills their four fields in one step. get calls the
 * no-argument constructor through newInstance, then asks each stored provider for a value and
 * passes it to the matching static setter of NewMessageFragment_MembersInjector. The providers
 * here must match the ones that injector expects. A field added to the fragment therefore needs a
 * provider and a setter call in both places.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.NewMessagePresenter;
import app.axor.presenter.ScanPresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewMessageFragment_Factory implements Factory<NewMessageFragment> {
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<ScanPresenter> scanPresenterProvider;

  private final Provider<NewMessagePresenter> newMessagePresenterProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public NewMessageFragment_Factory(
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<ScanPresenter> scanPresenterProvider,
      Provider<NewMessagePresenter> newMessagePresenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.scanPresenterProvider = scanPresenterProvider;
    this.newMessagePresenterProvider = newMessagePresenterProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  @Override
  public NewMessageFragment get() {
    // The constructor runs before any field is set, so all four injected fields are still null
    // while it runs.
    NewMessageFragment instance = newInstance();
    NewMessageFragment_MembersInjector.injectConnectionDetector(
        instance, connectionDetectorProvider.get());
    NewMessageFragment_MembersInjector.injectScanPresenter(instance, scanPresenterProvider.get());
    NewMessageFragment_MembersInjector.injectNewMessagePresenter(
        instance, newMessagePresenterProvider.get());
    NewMessageFragment_MembersInjector.injectSharedPreferencesManager(
        instance, sharedPreferencesManagerProvider.get());
    // Every get call returns a new fragment; nothing is cached here.
    return instance;
  }

  public static NewMessageFragment_Factory create(
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<ScanPresenter> scanPresenterProvider,
      Provider<NewMessagePresenter> newMessagePresenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new NewMessageFragment_Factory(
        connectionDetectorProvider,
        scanPresenterProvider,
        newMessagePresenterProvider,
        sharedPreferencesManagerProvider);
  }

  /** Proxies {@link NewMessageFragment#NewMessageFragment()}. */
  public static NewMessageFragment newInstance() {
    // A plain constructor call with no injection. get uses it before setting the fields, and a
    // caller that uses it alone must set the four fields itself.
    return new NewMessageFragment();
  }
}
