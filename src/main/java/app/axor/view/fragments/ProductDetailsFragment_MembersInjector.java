/*
 * Sets five fields of a ProductDetailsFragment: two presenters, a parameters adapter, a connection
 * detector and a preferences manager. The constructor and create only keep the five providers.
 * injectMembers then asks each provider for an instance in a fixed order and passes it to the
 * matching static setter, which assigns the fragment's field directly. Because the setters write
 * the fields from another class, those fields must be reachable within the package, so making any
 * of them private breaks this class.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.ProductDetailsPresenter;
import app.axor.presenter.ProductsAmountPresenter;
import app.axor.view.adapters.recyclerview.ParamsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductDetailsFragment_MembersInjector implements MembersInjector<ProductDetailsFragment> {
  private final Provider<ProductDetailsPresenter> presenterProvider;

  private final Provider<ProductsAmountPresenter> productsAmountPresenterProvider;

  private final Provider<ParamsAdapter> paramsAdapterProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  /**
   * Providers are stored without checks, so a null one fails only when injectMembers calls its
   * get.
   */
  public ProductDetailsFragment_MembersInjector(Provider<ProductDetailsPresenter> presenterProvider,
      Provider<ProductsAmountPresenter> productsAmountPresenterProvider,
      Provider<ParamsAdapter> paramsAdapterProvider,
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.productsAmountPresenterProvider = productsAmountPresenterProvider;
    this.paramsAdapterProvider = paramsAdapterProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  /**
   * Returned as the MembersInjector interface, so callers depend only on injectMembers.
   */
  public static MembersInjector<ProductDetailsFragment> create(
      Provider<ProductDetailsPresenter> presenterProvider,
      Provider<ProductsAmountPresenter> productsAmountPresenterProvider,
      Provider<ParamsAdapter> paramsAdapterProvider,
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new ProductDetailsFragment_MembersInjector(presenterProvider, productsAmountPresenterProvider, paramsAdapterProvider, connectionDetectorProvider, sharedPreferencesManagerProvider);
  }

  /**
   * Each call fetches again from every provider, so injecting the same fragment twice replaces all
   * five fields with whatever the providers return at that time. Whether those are new objects or
   * shared ones depends on the bindings behind the providers.
   */
  @Override
  public void injectMembers(ProductDetailsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
    injectProductsAmountPresenter(instance, productsAmountPresenterProvider.get());
    injectParamsAdapter(instance, paramsAdapterProvider.get());
    injectConnectionDetector(instance, connectionDetectorProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  /**
   * Overwrites the field without checking for an existing value or for null, so passing null
   * clears it.
   */
  public static void injectPresenter(ProductDetailsFragment instance,
      ProductDetailsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectProductsAmountPresenter(ProductDetailsFragment instance,
      ProductsAmountPresenter productsAmountPresenter) {
    instance.productsAmountPresenter = productsAmountPresenter;
  }

  public static void injectParamsAdapter(ProductDetailsFragment instance,
      ParamsAdapter paramsAdapter) {
    instance.paramsAdapter = paramsAdapter;
  }

  public static void injectConnectionDetector(ProductDetailsFragment instance,
      ConnectionDetector connectionDetector) {
    instance.connectionDetector = connectionDetector;
  }

  public static void injectSharedPreferencesManager(ProductDetailsFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
