/*
 * Injects a RestorePasswordActivity with BaseActivity's connection detector and preferences
 * manager and with its own RestorePasswordPresenter. Three providers are held. injectMembers reads
 * each once, sends the inherited pair through BaseActivity_MembersInjector's static helpers and
 * assigns restorePasswordPresenter directly. injectRestorePasswordPresenter sets just that field
 * from a value already at hand.
 */
package app.axor.view.activities;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.RestorePasswordPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RestorePasswordActivity_MembersInjector implements MembersInjector<RestorePasswordActivity>{
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<RestorePasswordPresenter> restorePasswordPresenterProvider;

  public RestorePasswordActivity_MembersInjector(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<RestorePasswordPresenter> restorePasswordPresenterProvider) {  
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.restorePasswordPresenterProvider = restorePasswordPresenterProvider;
  }

  /**
   * Equivalent to the constructor. The return type exposes only MembersInjector.
   */
  public static MembersInjector<RestorePasswordActivity> create(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<RestorePasswordPresenter> restorePasswordPresenterProvider) {  
      return new RestorePasswordActivity_MembersInjector(connectionDetectorProvider, sharedPreferencesManagerProvider, restorePasswordPresenterProvider);
  }

  @Override
  public void injectMembers(RestorePasswordActivity instance) {
    // Base fields are set first, as in every other activity injector in this package. A change to
    // how BaseActivity fields are assigned therefore only needs to be made in
    // BaseActivity_MembersInjector.
    BaseActivity_MembersInjector.injectConnectionDetector(instance, connectionDetectorProvider.get());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    instance.restorePasswordPresenter = restorePasswordPresenterProvider.get();
  }

  public static void injectRestorePasswordPresenter(RestorePasswordActivity instance, RestorePasswordPresenter restorePasswordPresenter) {
    instance.restorePasswordPresenter = restorePasswordPresenter;
  }
}
