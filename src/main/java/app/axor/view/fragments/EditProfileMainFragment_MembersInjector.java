/*
 * Sets the profile-check presenter and the shared preferences manager on an existing
 * EditProfileMainFragment. The providers are stored at construction, and injectMembers takes one
 * value from each and passes it to a static setter that writes the fragment's field.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.CheckProfileDataPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditProfileMainFragment_MembersInjector
    implements MembersInjector<EditProfileMainFragment> {
  private final Provider<CheckProfileDataPresenter> checkProfileDataPresenterProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public EditProfileMainFragment_MembersInjector(
      Provider<CheckProfileDataPresenter> checkProfileDataPresenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.checkProfileDataPresenterProvider = checkProfileDataPresenterProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  /**
   * Static entry point that does the same as the constructor and returns the injector under its
   * MembersInjector interface.
   */
  public static MembersInjector<EditProfileMainFragment> create(
      Provider<CheckProfileDataPresenter> checkProfileDataPresenterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new EditProfileMainFragment_MembersInjector(
        checkProfileDataPresenterProvider, sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(EditProfileMainFragment instance) {
    // The presenter is set before the preferences manager. Each call asks both providers again, so
    // injecting the same fragment twice replaces both fields.
    injectCheckProfileDataPresenter(instance, checkProfileDataPresenterProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  public static void injectCheckProfileDataPresenter(
      EditProfileMainFragment instance,
      CheckProfileDataPresenter checkProfileDataPresenter) {
    instance.checkProfileDataPresenter = checkProfileDataPresenter;
  }

  public static void injectSharedPreferencesManager(
      EditProfileMainFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    // Writes the field directly with no check, so the field must be reachable from this package,
    // and a null value is stored unchanged.
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
