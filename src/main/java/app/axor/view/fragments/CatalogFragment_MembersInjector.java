/*
 * Injects a CatalogFragment's shared preferences manager and catalog presenter. injectMembers
 * pulls one value from each provider, in that order, and writes it into the fragment's fields. The
 * static setters do the same writes one at a time for callers that already hold the values.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.CatalogPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatalogFragment_MembersInjector implements MembersInjector<CatalogFragment> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<CatalogPresenter> catalogPresenterProvider;

  /**
   * Keeps the two providers for later calls; nothing is fetched here.
   */
  public CatalogFragment_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<CatalogPresenter> catalogPresenterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.catalogPresenterProvider = catalogPresenterProvider;
  }

  public static MembersInjector<CatalogFragment> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<CatalogPresenter> catalogPresenterProvider) {
    return new CatalogFragment_MembersInjector(sharedPreferencesManagerProvider, catalogPresenterProvider);
  }

  /**
   * Each call fetches anew, so repeated injection replaces both fields.
   */
  @Override
  public void injectMembers(CatalogFragment instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectCatalogPresenter(instance, catalogPresenterProvider.get());
  }

  public static void injectSharedPreferencesManager(CatalogFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  /**
   * Overwrites catalogPresenter with whatever is passed, null included.
   */
  public static void injectCatalogPresenter(CatalogFragment instance,
      CatalogPresenter catalogPresenter) {
    instance.catalogPresenter = catalogPresenter;
  }
}
