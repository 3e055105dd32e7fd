/*
 * Gives a ProfileFiltersFragment a FiltersPresenter and a FiltersAdapter, taking both from
 * providers stored at construction. injectMembers resolves the presenter before the adapter and
 * assigns each to the fragment's field through its own static setter.
 */
package app.axor.view.fragments;

import app.axor.presenter.FiltersPresenter;
import app.axor.view.adapters.recyclerview.FiltersAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFiltersFragment_MembersInjector implements MembersInjector<ProfileFiltersFragment> {
  private final Provider<FiltersPresenter> presenterProvider;

  private final Provider<FiltersAdapter> filtersAdapterProvider;

  /**
   * Both providers are kept as given; a null one goes unnoticed until injectMembers calls it.
   */
  public ProfileFiltersFragment_MembersInjector(Provider<FiltersPresenter> presenterProvider,
      Provider<FiltersAdapter> filtersAdapterProvider) {
    this.presenterProvider = presenterProvider;
    this.filtersAdapterProvider = filtersAdapterProvider;
  }

  public static MembersInjector<ProfileFiltersFragment> create(
      Provider<FiltersPresenter> presenterProvider,
      Provider<FiltersAdapter> filtersAdapterProvider) {
    return new ProfileFiltersFragment_MembersInjector(presenterProvider, filtersAdapterProvider);
  }

  @Override
  public void injectMembers(ProfileFiltersFragment instance) {
    injectPresenter(instance, presenterProvider.get());
    injectFiltersAdapter(instance, filtersAdapterProvider.get());
  }

  /**
   * The field is written directly, so it must stay visible within the package; the call replaces
   * any presenter already there, including with null.
   */
  public static void injectPresenter(ProfileFiltersFragment instance, FiltersPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectFiltersAdapter(ProfileFiltersFragment instance,
      FiltersAdapter filtersAdapter) {
    instance.filtersAdapter = filtersAdapter;
  }
}
