/*
 * Gives a ScanPickSpkFragment its preferences manager and ScanPickSpkPresenter. Both providers are
 * stored when the injector is built, and injectMembers fetches the manager before the presenter,
 * passing each to a static setter that assigns the fragment's field.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.ScanPickSpkPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanPickSpkFragment_MembersInjector implements MembersInjector<ScanPickSpkFragment> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ScanPickSpkPresenter> presenterProvider;

  public ScanPickSpkFragment_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ScanPickSpkPresenter> presenterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ScanPickSpkFragment> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ScanPickSpkPresenter> presenterProvider) {
    return new ScanPickSpkFragment_MembersInjector(sharedPreferencesManagerProvider, presenterProvider);
  }

  /**
   * Checks nothing and refetches both values on each call, so calling it twice may leave the
   * fragment holding different objects than after the first call.
   */
  @Override
  public void injectMembers(ScanPickSpkFragment instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectSharedPreferencesManager(ScanPickSpkFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  /**
   * Writes the field directly; a null presenter is stored as is.
   */
  public static void injectPresenter(ScanPickSpkFragment instance,
      ScanPickSpkPresenter presenter) {
    instance.presenter = presenter;
  }
}
