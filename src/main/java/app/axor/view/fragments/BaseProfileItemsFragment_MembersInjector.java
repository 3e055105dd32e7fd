/*
 * Sets the sharedPreferencesManager field of a BaseProfileItemsFragment from a stored provider.
 * injectMembers fetches the value on each call and hands it to the static setter, which callers
 * can also use directly.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseProfileItemsFragment_MembersInjector implements MembersInjector<BaseProfileItemsFragment> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public BaseProfileItemsFragment_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<BaseProfileItemsFragment> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new BaseProfileItemsFragment_MembersInjector(sharedPreferencesManagerProvider);
  }

  /**
   * Calling this again fetches another value and overwrites the field.
   */
  @Override
  public void injectMembers(BaseProfileItemsFragment instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  /**
   * Plain field write with no check, so a null manager is stored unchanged.
   */
  public static void injectSharedPreferencesManager(BaseProfileItemsFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
