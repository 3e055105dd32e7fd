/*
 * Supplies a SignUpSmsConfirmActivity with the two BaseActivity dependencies and a
 * SignUpWithSmsPresenter held in a field named presenter. injectMembers pulls from all three
 * providers and fills the inherited fields through BaseActivity_MembersInjector before the
 * presenter. injectPresenter sets the presenter alone.
 */
package app.axor.view.activities;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.SignUpWithSmsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpSmsConfirmActivity_MembersInjector implements MembersInjector<SignUpSmsConfirmActivity>{
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  /**
   * Named for the activity's field presenter rather than for the SignUpWithSmsPresenter type.
   * injectMembers assigns its result to that field.
   */
  private final Provider<SignUpWithSmsPresenter> presenterProvider;

  public SignUpSmsConfirmActivity_MembersInjector(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<SignUpWithSmsPresenter> presenterProvider) {  
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SignUpSmsConfirmActivity> create(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<SignUpWithSmsPresenter> presenterProvider) {  
      return new SignUpSmsConfirmActivity_MembersInjector(connectionDetectorProvider, sharedPreferencesManagerProvider, presenterProvider);
  }

  @Override
  public void injectMembers(SignUpSmsConfirmActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, connectionDetectorProvider.get());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    // The presenter is written last, after both inherited fields. If an earlier provider throws,
    // this field keeps its previous value.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(SignUpSmsConfirmActivity instance, SignUpWithSmsPresenter presenter) {
    instance.presenter = presenter;
  }
}
