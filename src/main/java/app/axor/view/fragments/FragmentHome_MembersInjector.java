/*
 * Fills an existing FragmentHome with a shared preferences manager, a HomePresenter and a
 * NewsHorizontalAdapter. Each value is drawn from its own provider when injectMembers runs and
 * stored by a static setter that assigns the fragment's field directly. Because the adapter also
 * comes from a provider, the fragment gets whatever adapter that provider gives at injection time.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.HomePresenter;
import app.axor.view.adapters.recyclerview.NewsHorizontalAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentHome_MembersInjector implements MembersInjector<FragmentHome> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<HomePresenter> presenterProvider;

  /**
   * Used like the other providers: get is called once each time injectMembers runs.
   */
  private final Provider<NewsHorizontalAdapter> newsHorizontalAdapterProvider;

  public FragmentHome_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<HomePresenter> presenterProvider,
      Provider<NewsHorizontalAdapter> newsHorizontalAdapterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.presenterProvider = presenterProvider;
    this.newsHorizontalAdapterProvider = newsHorizontalAdapterProvider;
  }

  public static MembersInjector<FragmentHome> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<HomePresenter> presenterProvider,
      Provider<NewsHorizontalAdapter> newsHorizontalAdapterProvider) {
    return new FragmentHome_MembersInjector(
        sharedPreferencesManagerProvider, presenterProvider, newsHorizontalAdapterProvider);
  }

  @Override
  public void injectMembers(FragmentHome instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectPresenter(instance, presenterProvider.get());
    // The adapter is set last, after the presenter, so a throw from an earlier provider leaves it
    // unset.
    injectNewsHorizontalAdapter(instance, newsHorizontalAdapterProvider.get());
  }

  public static void injectSharedPreferencesManager(
      FragmentHome instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectPresenter(FragmentHome instance, HomePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectNewsHorizontalAdapter(
      FragmentHome instance,
      NewsHorizontalAdapter newsHorizontalAdapter) {
    // Replaces any adapter the fragment already holds, with no null check.
    instance.newsHorizontalAdapter = newsHorizontalAdapter;
  }
}
