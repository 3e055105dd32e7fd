/*
 * Gives Dagger a new ProductsAdapter on each get(). newInstance() is the same constructor call,
 * exposed for direct use.
 */
package app.axor.view.adapters.recyclerview;

import dagger.internal.Factory;

public final class ProductsAdapter_Factory implements Factory<ProductsAdapter> {
  @Override
  public ProductsAdapter get() {
    return newInstance();
  }

  /**
   * Always returns the one factory kept by the holder.
   */
  public static ProductsAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProductsAdapter newInstance() {
    return new ProductsAdapter();
  }

  private static final class InstanceHolder {
    private static final ProductsAdapter_Factory INSTANCE = new ProductsAdapter_Factory();
  }
}
