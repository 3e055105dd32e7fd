/*
 * Fills a ProductsFragment with its list presenter, products adapter, connection detector and the
 * presenter for product amounts. The four providers are kept from construction, and injectMembers
 * resolves them in declaration order, presenter first and amount presenter last. Each result goes
 * through a static setter that writes the fragment's field directly. If a provider's get throws,
 * the fields after it stay unset while those before it are already assigned.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.presenter.ProductsAmountPresenter;
import app.axor.presenter.ProductsPresenter;
import app.axor.view.adapters.recyclerview.ProductsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductsFragment_MembersInjector implements MembersInjector<ProductsFragment> {
  private final Provider<ProductsPresenter> presenterProvider;

  private final Provider<ProductsAdapter> productsAdapterProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<ProductsAmountPresenter> productsAmountPresenterProvider;

  /**
   * Each argument maps to the field of the same name; no value is fetched here, so building the
   * injector never calls the providers.
   */
  public ProductsFragment_MembersInjector(Provider<ProductsPresenter> presenterProvider,
      Provider<ProductsAdapter> productsAdapterProvider,
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<ProductsAmountPresenter> productsAmountPresenterProvider) {
    this.presenterProvider = presenterProvider;
    this.productsAdapterProvider = productsAdapterProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.productsAmountPresenterProvider = productsAmountPresenterProvider;
  }

  public static MembersInjector<ProductsFragment> create(
      Provider<ProductsPresenter> presenterProvider,
      Provider<ProductsAdapter> productsAdapterProvider,
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<ProductsAmountPresenter> productsAmountPresenterProvider) {
    return new ProductsFragment_MembersInjector(presenterProvider, productsAdapterProvider, connectionDetectorProvider, productsAmountPresenterProvider);
  }

  @Override
  public void injectMembers(ProductsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
    injectProductsAdapter(instance, productsAdapterProvider.get());
    injectConnectionDetector(instance, connectionDetectorProvider.get());
    injectProductsAmountPresenter(instance, productsAmountPresenterProvider.get());
  }

  /**
   * Usable on its own, for instance to put a chosen presenter into a fragment without running
   * injectMembers.
   */
  public static void injectPresenter(ProductsFragment instance, ProductsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectProductsAdapter(ProductsFragment instance,
      ProductsAdapter productsAdapter) {
    instance.productsAdapter = productsAdapter;
  }

  public static void injectConnectionDetector(ProductsFragment instance,
      ConnectionDetector connectionDetector) {
    instance.connectionDetector = connectionDetector;
  }

  /**
   * Assigned last in injectMembers, so it is the field left unset if any earlier provider fails.
   */
  public static void injectProductsAmountPresenter(ProductsFragment instance,
      ProductsAmountPresenter productsAmountPresenter) {
    instance.productsAmountPresenter = productsAmountPresenter;
  }
}
