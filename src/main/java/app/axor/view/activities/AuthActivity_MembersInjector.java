/*
 * Supplies an AuthActivity's dependencies after the activity has been created. Four providers are
 * held. injectMembers first sets the two fields AuthActivity inherits from BaseActivity through
 * BaseActivity_MembersInjector's static helpers, then sets authPresenter and pushSettingsPresenter
 * directly. The static inject methods let a caller set a single field.
 */
package app.axor.view.activities;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.AuthPresenter;
import app.axor.presenter.PushSettingsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthActivity_MembersInjector implements MembersInjector<AuthActivity>{
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<AuthPresenter> authPresenterProvider;

  private final Provider<PushSettingsPresenter> pushSettingsPresenterProvider;

  public AuthActivity_MembersInjector(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<AuthPresenter> authPresenterProvider,
      Provider<PushSettingsPresenter> pushSettingsPresenterProvider) {  
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.authPresenterProvider = authPresenterProvider;
    this.pushSettingsPresenterProvider = pushSettingsPresenterProvider;
  }

  /**
   * Does the same as the constructor, but the return type exposes only MembersInjector, so callers
   * do not depend on this class.
   */
  public static MembersInjector<AuthActivity> create(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<AuthPresenter> authPresenterProvider,
      Provider<PushSettingsPresenter> pushSettingsPresenterProvider) {  
      return new AuthActivity_MembersInjector(connectionDetectorProvider, sharedPreferencesManagerProvider, authPresenterProvider, pushSettingsPresenterProvider);
  }

  @Override
  public void injectMembers(AuthActivity instance) {
    // Inherited fields are set through BaseActivity_MembersInjector's helpers, so they receive the
    // same assignments a plain BaseActivity would, and they are set before the subclass's own
    // fields.
    BaseActivity_MembersInjector.injectConnectionDetector(instance, connectionDetectorProvider.get());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    // Each provider is called once per injectMembers. Injecting the same activity again replaces
    // all four fields with whatever the providers return at that time.
    instance.authPresenter = authPresenterProvider.get();
    instance.pushSettingsPresenter = pushSettingsPresenterProvider.get();
  }

  public static void injectAuthPresenter(AuthActivity instance, AuthPresenter authPresenter) {
    instance.authPresenter = authPresenter;
  }

  public static void injectPushSettingsPresenter(AuthActivity instance, PushSettingsPresenter pushSettingsPresenter) {
    instance.pushSettingsPresenter = pushSettingsPresenter;
  }
}
