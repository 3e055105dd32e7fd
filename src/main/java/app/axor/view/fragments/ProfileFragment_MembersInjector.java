/*
 * Supplies a ProfileFragment with a preferences manager, a ProfilePresenter and a
 * FiltersPresenter. create and the constructor only record the three providers. injectMembers
 * resolves them in the order manager, profile presenter, filters presenter, and a static setter
 * writes each value to the matching fragment field. FiltersPresenter is also injected into
 * ProfileFiltersFragment and ProfileFilterOptionsFragment; whether these fragments share one
 * instance depends only on what the provider returns.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.FiltersPresenter;
import app.axor.presenter.ProfilePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ProfilePresenter> presenterProvider;

  /**
   * The two presenter providers are kept apart because the fragment has a separate field for each;
   * swapping them in a call to create would not compile, since their types differ.
   */
  private final Provider<FiltersPresenter> filtersPresenterProvider;

  public ProfileFragment_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ProfilePresenter> presenterProvider,
      Provider<FiltersPresenter> filtersPresenterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.presenterProvider = presenterProvider;
    this.filtersPresenterProvider = filtersPresenterProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ProfilePresenter> presenterProvider,
      Provider<FiltersPresenter> filtersPresenterProvider) {
    return new ProfileFragment_MembersInjector(sharedPreferencesManagerProvider, presenterProvider, filtersPresenterProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectFiltersPresenter(instance, filtersPresenterProvider.get());
  }

  public static void injectSharedPreferencesManager(ProfileFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectPresenter(ProfileFragment instance, ProfilePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectFiltersPresenter(ProfileFragment instance,
      FiltersPresenter filtersPresenter) {
    instance.filtersPresenter = filtersPresenter;
  }
}
