/*
 * Injects a PromotionsPresenter and a PromotionsAdapter into a PromotionsFragment. The providers
 * are held from construction and read only in injectMembers, which sets the adapter first and the
 * presenter second. Each value goes through a static setter that assigns the field directly.
 */
package app.axor.view.fragments;

import app.axor.presenter.PromotionsPresenter;
import app.axor.view.adapters.recyclerview.PromotionsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PromotionsFragment_MembersInjector implements MembersInjector<PromotionsFragment> {
  private final Provider<PromotionsAdapter> promotionsAdapterProvider;

  private final Provider<PromotionsPresenter> presenterProvider;

  public PromotionsFragment_MembersInjector(Provider<PromotionsAdapter> promotionsAdapterProvider,
      Provider<PromotionsPresenter> presenterProvider) {
    this.promotionsAdapterProvider = promotionsAdapterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PromotionsFragment> create(
      Provider<PromotionsAdapter> promotionsAdapterProvider,
      Provider<PromotionsPresenter> presenterProvider) {
    return new PromotionsFragment_MembersInjector(promotionsAdapterProvider, presenterProvider);
  }

  /**
   * Every call asks both providers again, so repeated injection may replace the adapter and
   * presenter the fragment already holds.
   */
  @Override
  public void injectMembers(PromotionsFragment instance) {
    injectPromotionsAdapter(instance, promotionsAdapterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPromotionsAdapter(PromotionsFragment instance,
      PromotionsAdapter promotionsAdapter) {
    instance.promotionsAdapter = promotionsAdapter;
  }

  /**
   * Also callable alone to put a chosen presenter in place without touching the adapter.
   */
  public static void injectPresenter(PromotionsFragment instance, PromotionsPresenter presenter) {
    instance.presenter = presenter;
  }
}
