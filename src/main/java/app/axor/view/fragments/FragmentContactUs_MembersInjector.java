/*
 * Injects a shared preferences manager and an InfoPresenter into an existing FragmentContactUs.
 * injectMembers takes one value from each stored provider and hands it to the static setter for
 * that field.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.InfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentContactUs_MembersInjector
    implements MembersInjector<FragmentContactUs> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  /**
   * Supplies an InfoPresenter, so the fragment's presenter field takes that type rather than a
   * type of its own.
   */
  private final Provider<InfoPresenter> presenterProvider;

  public FragmentContactUs_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<InfoPresenter> presenterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FragmentContactUs> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<InfoPresenter> presenterProvider) {
    return new FragmentContactUs_MembersInjector(
        sharedPreferencesManagerProvider, presenterProvider);
  }

  @Override
  public void injectMembers(FragmentContactUs instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    // Runs after the preferences manager is set, so a failing presenter provider still leaves that
    // first field filled.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectSharedPreferencesManager(
      FragmentContactUs instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectPresenter(
      FragmentContactUs instance, InfoPresenter presenter) {
    // A direct field write; the value is stored even if it is null.
    instance.presenter = presenter;
  }
}
