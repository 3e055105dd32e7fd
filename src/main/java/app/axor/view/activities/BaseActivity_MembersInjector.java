/*
 * Sets the connectionDetector and sharedPreferencesManager fields that every BaseActivity holds.
 * injectMembers pulls both values from providers. The static injectConnectionDetector and
 * injectSharedPreferencesManager are reused by the subclass injectors in this package, so the
 * inherited fields are filled the same way everywhere.
 */
package app.axor.view.activities;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity>{
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public BaseActivity_MembersInjector(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {  
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {  
      return new BaseActivity_MembersInjector(connectionDetectorProvider, sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // If the first provider throws, injection stops here and sharedPreferencesManager is left
    // unset.
    instance.connectionDetector = connectionDetectorProvider.get();
    instance.sharedPreferencesManager = sharedPreferencesManagerProvider.get();
  }

  /**
   * Accepts any BaseActivity, so subclass injectors such as MainActivity's pass their own instance
   * here. The value is assigned exactly as given, null included.
   */
  public static void injectConnectionDetector(BaseActivity instance, ConnectionDetector connectionDetector) {
    instance.connectionDetector = connectionDetector;
  }

  public static void injectSharedPreferencesManager(BaseActivity instance, SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
