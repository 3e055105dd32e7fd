/*
 * Fills the sharedPreferencesManager and pushSettingsPresenter fields of an AxorFCMService that
 * already exists, through Dagger's MembersInjector contract. injectMembers reads both providers
 * and writes both fields. The two static inject methods each set one field from a value the caller
 * already holds.
 */
package app.axor.services;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.PushSettingsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AxorFCMService_MembersInjector implements MembersInjector<AxorFCMService>{
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<PushSettingsPresenter> pushSettingsPresenterProvider;

  public AxorFCMService_MembersInjector(Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<PushSettingsPresenter> pushSettingsPresenterProvider) {  
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.pushSettingsPresenterProvider = pushSettingsPresenterProvider;
  }

  public static MembersInjector<AxorFCMService> create(Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<PushSettingsPresenter> pushSettingsPresenterProvider) {  
      return new AxorFCMService_MembersInjector(sharedPreferencesManagerProvider, pushSettingsPresenterProvider);
  }

  @Override
  public void injectMembers(AxorFCMService instance) {
    instance.sharedPreferencesManager = sharedPreferencesManagerProvider.get();
    instance.pushSettingsPresenter = pushSettingsPresenterProvider.get();
  }

  public static void injectSharedPreferencesManager(AxorFCMService instance, SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectPushSettingsPresenter(AxorFCMService instance, PushSettingsPresenter pushSettingsPresenter) {
    instance.pushSettingsPresenter = pushSettingsPresenter;
  }
}
