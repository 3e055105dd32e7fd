/*
 * Injects a BaseSignUpActivity with the two BaseActivity dependencies plus a
 * CheckSignUpDataPresenter. The constructor and create store three providers. injectMembers draws
 * one value from each, routing the inherited fields through BaseActivity_MembersInjector and
 * writing checkSignUpDataPresenter directly. injectCheckSignUpDataPresenter sets only the
 * presenter field, for callers that fill the base fields themselves.
 */
package app.axor.view.activities;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.CheckSignUpDataPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseSignUpActivity_MembersInjector implements MembersInjector<BaseSignUpActivity>{
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<CheckSignUpDataPresenter> checkSignUpDataPresenterProvider;

  public BaseSignUpActivity_MembersInjector(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<CheckSignUpDataPresenter> checkSignUpDataPresenterProvider) {  
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.checkSignUpDataPresenterProvider = checkSignUpDataPresenterProvider;
  }

  /**
   * Providers are stored, not invoked, so no dependency is built until injectMembers runs.
   */
  public static MembersInjector<BaseSignUpActivity> create(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<CheckSignUpDataPresenter> checkSignUpDataPresenterProvider) {  
      return new BaseSignUpActivity_MembersInjector(connectionDetectorProvider, sharedPreferencesManagerProvider, checkSignUpDataPresenterProvider);
  }

  @Override
  public void injectMembers(BaseSignUpActivity instance) {
    // The base fields are filled before the presenter. If a provider throws partway, the activity
    // may already hold its base fields but not checkSignUpDataPresenter.
    BaseActivity_MembersInjector.injectConnectionDetector(instance, connectionDetectorProvider.get());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    instance.checkSignUpDataPresenter = checkSignUpDataPresenterProvider.get();
  }

  public static void injectCheckSignUpDataPresenter(BaseSignUpActivity instance, CheckSignUpDataPresenter checkSignUpDataPresenter) {
    instance.checkSignUpDataPresenter = checkSignUpDataPresenter;
  }
}
