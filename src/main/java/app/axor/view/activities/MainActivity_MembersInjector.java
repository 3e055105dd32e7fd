/*
 * Fills a MainActivity with six dependencies: the two it inherits from BaseActivity and four
 * presenters of its own. The six providers arrive in a fixed order through the constructor or
 * create and are kept in final fields. injectMembers calls each provider once, setting the base
 * fields through BaseActivity_MembersInjector and the four presenter fields directly. Four static
 * inject methods each set one presenter field without touching the others.
 */
package app.axor.view.activities;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.CheckProfileDataPresenter;
import app.axor.presenter.LogoutPresenter;
import app.axor.presenter.NotSendCodesPresenter;
import app.axor.presenter.PushSettingsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity>{
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<NotSendCodesPresenter> notSendCodesPresenterProvider;

  private final Provider<PushSettingsPresenter> pushSettingsPresenterProvider;

  private final Provider<LogoutPresenter> logoutPresenterProvider;

  private final Provider<CheckProfileDataPresenter> checkProfileDataPresenterProvider;

  /**
   * All six parameters have distinct Provider types, so passing them in the wrong order is a
   * compile error rather than a silent mix-up.
   */
  public MainActivity_MembersInjector(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<NotSendCodesPresenter> notSendCodesPresenterProvider,
      Provider<PushSettingsPresenter> pushSettingsPresenterProvider,
      Provider<LogoutPresenter> logoutPresenterProvider,
      Provider<CheckProfileDataPresenter> checkProfileDataPresenterProvider) {  
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.notSendCodesPresenterProvider = notSendCodesPresenterProvider;
    this.pushSettingsPresenterProvider = pushSettingsPresenterProvider;
    this.logoutPresenterProvider = logoutPresenterProvider;
    this.checkProfileDataPresenterProvider = checkProfileDataPresenterProvider;
  }

  /**
   * Does the same as the constructor. Returning MembersInjector keeps the concrete class out of
   * callers' signatures.
   */
  public static MembersInjector<MainActivity> create(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<NotSendCodesPresenter> notSendCodesPresenterProvider,
      Provider<PushSettingsPresenter> pushSettingsPresenterProvider,
      Provider<LogoutPresenter> logoutPresenterProvider,
      Provider<CheckProfileDataPresenter> checkProfileDataPresenterProvider) {  
      return new MainActivity_MembersInjector(connectionDetectorProvider, sharedPreferencesManagerProvider, notSendCodesPresenterProvider, pushSettingsPresenterProvider, logoutPresenterProvider, checkProfileDataPresenterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Inherited fields come first, through the shared helpers. The four presenter writes that
    // follow do not depend on each other, so their order only decides which fields stay unset if a
    // provider throws.
    BaseActivity_MembersInjector.injectConnectionDetector(instance, connectionDetectorProvider.get());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    instance.notSendCodesPresenter = notSendCodesPresenterProvider.get();
    instance.pushSettingsPresenter = pushSettingsPresenterProvider.get();
    instance.logoutPresenter = logoutPresenterProvider.get();
    // Calling injectMembers again on the same activity overwrites all six fields with whatever the
    // providers return at that point.
    instance.checkProfileDataPresenter = checkProfileDataPresenterProvider.get();
  }

  /**
   * Each of these setters writes a single field and leaves the other five as they are, so one
   * presenter can be replaced on its own.
   */
  public static void injectNotSendCodesPresenter(MainActivity instance, NotSendCodesPresenter notSendCodesPresenter) {
    instance.notSendCodesPresenter = notSendCodesPresenter;
  }

  public static void injectPushSettingsPresenter(MainActivity instance, PushSettingsPresenter pushSettingsPresenter) {
    instance.pushSettingsPresenter = pushSettingsPresenter;
  }

  public static void injectLogoutPresenter(MainActivity instance, LogoutPresenter logoutPresenter) {
    instance.logoutPresenter = logoutPresenter;
  }

  public static void injectCheckProfileDataPresenter(MainActivity instance, CheckProfileDataPresenter checkProfileDataPresenter) {
    instance.checkProfileDataPresenter = checkProfileDataPresenter;
  }
}
