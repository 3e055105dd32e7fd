/*
 * Gives a ProfileFilterOptionsFragment its filters presenter and filter-options adapter. The
 * providers passed to create are held until injectMembers, which fetches the presenter and then
 * the adapter and stores each in the fragment's field through a static setter.
 */
package app.axor.view.fragments;

import app.axor.presenter.FiltersPresenter;
import app.axor.view.adapters.recyclerview.FilterOptionsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFilterOptionsFragment_MembersInjector implements MembersInjector<ProfileFilterOptionsFragment> {
  private final Provider<FiltersPresenter> presenterProvider;

  private final Provider<FilterOptionsAdapter> filterOptionsAdapterProvider;

  public ProfileFilterOptionsFragment_MembersInjector(
      Provider<FiltersPresenter> presenterProvider,
      Provider<FilterOptionsAdapter> filterOptionsAdapterProvider) {
    this.presenterProvider = presenterProvider;
    this.filterOptionsAdapterProvider = filterOptionsAdapterProvider;
  }

  public static MembersInjector<ProfileFilterOptionsFragment> create(
      Provider<FiltersPresenter> presenterProvider,
      Provider<FilterOptionsAdapter> filterOptionsAdapterProvider) {
    return new ProfileFilterOptionsFragment_MembersInjector(presenterProvider, filterOptionsAdapterProvider);
  }

  /**
   * With a null fragment, the presenter provider is still asked for an instance before the
   * assignment throws a NullPointerException, and the adapter provider is never called.
   */
  @Override
  public void injectMembers(ProfileFilterOptionsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
    injectFilterOptionsAdapter(instance, filterOptionsAdapterProvider.get());
  }

  public static void injectPresenter(ProfileFilterOptionsFragment instance,
      FiltersPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectFilterOptionsAdapter(ProfileFilterOptionsFragment instance,
      FilterOptionsAdapter filterOptionsAdapter) {
    instance.filterOptionsAdapter = filterOptionsAdapter;
  }
}
