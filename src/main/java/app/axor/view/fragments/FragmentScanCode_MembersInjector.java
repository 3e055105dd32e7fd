/*
 * Assigns a ScanPresenter and a shared preferences manager to an existing FragmentScanCode, taking
 * one value from each stored provider per injectMembers call. Each value reaches the fragment
 * through a static setter that writes its field directly, so those fields must stay visible within
 * the package.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.ScanPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentScanCode_MembersInjector
    implements MembersInjector<FragmentScanCode> {
  private final Provider<ScanPresenter> presenterProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public FragmentScanCode_MembersInjector(
      Provider<ScanPresenter> presenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  /**
   * Only wraps the constructor; the two providers have different types, so passing them in the
   * wrong order does not compile.
   */
  public static MembersInjector<FragmentScanCode> create(
      Provider<ScanPresenter> presenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new FragmentScanCode_MembersInjector(
        presenterProvider, sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(FragmentScanCode instance) {
    injectPresenter(instance, presenterProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  public static void injectPresenter(
      FragmentScanCode instance, ScanPresenter presenter) {
    // Can also be called alone to swap the presenter without touching the manager.
    instance.presenter = presenter;
  }

  public static void injectSharedPreferencesManager(
      FragmentScanCode instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
