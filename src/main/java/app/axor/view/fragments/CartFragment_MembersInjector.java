/*
 * Wires a CartFragment's adapter, presenter, connection detector and shared preferences manager.
 * The four providers are held from construction. injectMembers queries them in that order and
 * assigns each result to the matching fragment field through a static setter. Nothing is cached
 * here, so the providers decide whether repeated injection yields the same objects.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.CartPresenter;
import app.axor.view.adapters.recyclerview.CartAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CartFragment_MembersInjector implements MembersInjector<CartFragment> {
  private final Provider<CartAdapter> cartAdapterProvider;

  private final Provider<CartPresenter> cartPresenterProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  /**
   * Stores the providers only; no dependency is built at construction time.
   */
  public CartFragment_MembersInjector(Provider<CartAdapter> cartAdapterProvider,
      Provider<CartPresenter> cartPresenterProvider,
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.cartAdapterProvider = cartAdapterProvider;
    this.cartPresenterProvider = cartPresenterProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<CartFragment> create(Provider<CartAdapter> cartAdapterProvider,
      Provider<CartPresenter> cartPresenterProvider,
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new CartFragment_MembersInjector(cartAdapterProvider, cartPresenterProvider, connectionDetectorProvider, sharedPreferencesManagerProvider);
  }

  /**
   * If one provider's get() throws, fields set before it keep their new values and later fields
   * stay untouched. For example, a failing ConnectionDetector provider leaves cartAdapter and
   * cartPresenter set but sharedPreferencesManager unchanged.
   */
  @Override
  public void injectMembers(CartFragment instance) {
    injectCartAdapter(instance, cartAdapterProvider.get());
    injectCartPresenter(instance, cartPresenterProvider.get());
    injectConnectionDetector(instance, connectionDetectorProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  /**
   * Direct field write that replaces any adapter the fragment already holds.
   */
  public static void injectCartAdapter(CartFragment instance, CartAdapter cartAdapter) {
    instance.cartAdapter = cartAdapter;
  }

  public static void injectCartPresenter(CartFragment instance, CartPresenter cartPresenter) {
    instance.cartPresenter = cartPresenter;
  }

  /**
   * No null check is made, so a null detector is written as given.
   */
  public static void injectConnectionDetector(CartFragment instance,
      ConnectionDetector connectionDetector) {
    instance.connectionDetector = connectionDetector;
  }

  public static void injectSharedPreferencesManager(CartFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
