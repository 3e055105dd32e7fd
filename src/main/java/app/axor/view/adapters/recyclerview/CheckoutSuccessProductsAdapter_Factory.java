/*
 * Hands Dagger new CheckoutSuccessProductsAdapter objects. get() and newInstance() both build one
 * per call, while create() always returns a single shared factory.
 */
package app.axor.view.adapters.recyclerview;

import dagger.internal.Factory;

public final class CheckoutSuccessProductsAdapter_Factory implements Factory<CheckoutSuccessProductsAdapter> {
  @Override
  public CheckoutSuccessProductsAdapter get() {
    return newInstance();
  }

  public static CheckoutSuccessProductsAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CheckoutSuccessProductsAdapter newInstance() {
    return new CheckoutSuccessProductsAdapter();
  }

  /**
   * Loaded on the first create() call, so that shared factory is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final CheckoutSuccessProductsAdapter_Factory INSTANCE = new CheckoutSuccessProductsAdapter_Factory();
  }
}
