/*
 * Fills the connection detector, scan presenter, message presenter and preferences manager of a
 * NewMessageFragment. injectMembers takes one value from each stored provider and passes it to a
 * static setter, in a fixed order. NewMessageFragment_Factory also calls these static setters
 * after it creates the fragment, to set the same four fields. A change to a setter therefore
 * changes both paths.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.NewMessagePresenter;
import app.axor.presenter.ScanPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewMessageFragment_MembersInjector
    implements MembersInjector<NewMessageFragment> {
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  /**
   * The fragment gets a ScanPresenter alongside its own NewMessagePresenter, each from a separate
   * provider.
   */
  private final Provider<ScanPresenter> scanPresenterProvider;

  private final Provider<NewMessagePresenter> newMessagePresenterProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public NewMessageFragment_MembersInjector(
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<ScanPresenter> scanPresenterProvider,
      Provider<NewMessagePresenter> newMessagePresenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.scanPresenterProvider = scanPresenterProvider;
    this.newMessagePresenterProvider = newMessagePresenterProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<NewMessageFragment> create(
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<ScanPresenter> scanPresenterProvider,
      Provider<NewMessagePresenter> newMessagePresenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new NewMessageFragment_MembersInjector(
        connectionDetectorProvider,
        scanPresenterProvider,
        newMessagePresenterProvider,
        sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(NewMessageFragment instance) {
    // The order is detector, scan presenter, message presenter, then preferences manager, the same
    // order the factory's get uses. A throw partway through leaves the later fields unset.
    injectConnectionDetector(instance, connectionDetectorProvider.get());
    injectScanPresenter(instance, scanPresenterProvider.get());
    injectNewMessagePresenter(instance, newMessagePresenterProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  public static void injectConnectionDetector(
      NewMessageFragment instance,
      ConnectionDetector connectionDetector) {
    // A direct write with no check, so the field must be visible in this package, and null is
    // stored as given.
    instance.connectionDetector = connectionDetector;
  }

  public static void injectScanPresenter(
      NewMessageFragment instance, ScanPresenter scanPresenter) {
    instance.scanPresenter = scanPresenter;
  }

  public static void injectNewMessagePresenter(
      NewMessageFragment instance,
      NewMessagePresenter newMessagePresenter) {
    // Overwrites whatever presenter the fragment held before.
    instance.newMessagePresenter = newMessagePresenter;
  }

  public static void injectSharedPreferencesManager(
      NewMessageFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
