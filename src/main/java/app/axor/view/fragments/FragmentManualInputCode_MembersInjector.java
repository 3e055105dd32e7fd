/*
 * Gives an existing FragmentManualInputCode its ScanPresenter and shared preferences manager.
 * injectMembers draws one value from each stored provider, presenter first, and passes it to a
 * static setter that assigns the fragment's field.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.ScanPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentManualInputCode_MembersInjector
    implements MembersInjector<FragmentManualInputCode> {
  /**
   * FragmentScanCode takes the same presenter type; whether the two fragments share one instance
   * depends on what this provider returns.
   */
  private final Provider<ScanPresenter> presenterProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public FragmentManualInputCode_MembersInjector(
      Provider<ScanPresenter> presenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<FragmentManualInputCode> create(
      Provider<ScanPresenter> presenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new FragmentManualInputCode_MembersInjector(
        presenterProvider, sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(FragmentManualInputCode instance) {
    // Each call asks both providers again, so a second injection overwrites both fields.
    injectPresenter(instance, presenterProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  public static void injectPresenter(
      FragmentManualInputCode instance, ScanPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSharedPreferencesManager(
      FragmentManualInputCode instance,
      SharedPreferencesManager sharedPreferencesManager) {
    // A direct assignment with no check; a null manager is stored as given.
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
