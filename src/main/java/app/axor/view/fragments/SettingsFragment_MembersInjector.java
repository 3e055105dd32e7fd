/*
 * Supplies a SettingsFragment with a preferences manager and a PushSettingsPresenter. create and
 * the constructor store the two providers. injectMembers resolves the manager and then the
 * push-settings presenter, handing each to a static setter that writes the fragment's field.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.PushSettingsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  /**
   * Resolved second, so if the manager provider throws, the fragment keeps whatever push-settings
   * presenter it had before.
   */
  private final Provider<PushSettingsPresenter> pushSettingsPresenterProvider;

  public SettingsFragment_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<PushSettingsPresenter> pushSettingsPresenterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.pushSettingsPresenterProvider = pushSettingsPresenterProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<PushSettingsPresenter> pushSettingsPresenterProvider) {
    return new SettingsFragment_MembersInjector(sharedPreferencesManagerProvider, pushSettingsPresenterProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectPushSettingsPresenter(instance, pushSettingsPresenterProvider.get());
  }

  public static void injectSharedPreferencesManager(SettingsFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  /**
   * Calling this alone leaves the preferences manager field as it was.
   */
  public static void injectPushSettingsPresenter(SettingsFragment instance,
      PushSettingsPresenter pushSettingsPresenter) {
    instance.pushSettingsPresenter = pushSettingsPresenter;
  }
}
