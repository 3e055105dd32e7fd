/*
 * Gives a CheckoutSuccessFragment its products adapter. injectMembers asks the stored provider for
 * an adapter and writes it into the fragment through the static setter.
 */
package app.axor.view.fragments;

import app.axor.view.adapters.recyclerview.CheckoutSuccessProductsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckoutSuccessFragment_MembersInjector implements MembersInjector<CheckoutSuccessFragment> {
  private final Provider<CheckoutSuccessProductsAdapter> checkoutSuccessProductsAdapterProvider;

  public CheckoutSuccessFragment_MembersInjector(
      Provider<CheckoutSuccessProductsAdapter> checkoutSuccessProductsAdapterProvider) {
    this.checkoutSuccessProductsAdapterProvider = checkoutSuccessProductsAdapterProvider;
  }

  public static MembersInjector<CheckoutSuccessFragment> create(
      Provider<CheckoutSuccessProductsAdapter> checkoutSuccessProductsAdapterProvider) {
    return new CheckoutSuccessFragment_MembersInjector(checkoutSuccessProductsAdapterProvider);
  }

  /**
   * Every call requests another adapter from the provider, so injecting twice may swap in a
   * different adapter object.
   */
  @Override
  public void injectMembers(CheckoutSuccessFragment instance) {
    injectCheckoutSuccessProductsAdapter(instance, checkoutSuccessProductsAdapterProvider.get());
  }

  /**
   * Direct field write that drops any previous adapter reference and stores null unchanged.
   */
  public static void injectCheckoutSuccessProductsAdapter(CheckoutSuccessFragment instance,
      CheckoutSuccessProductsAdapter checkoutSuccessProductsAdapter) {
    instance.checkoutSuccessProductsAdapter = checkoutSuccessProductsAdapter;
  }
}
