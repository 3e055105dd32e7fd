/*
 * Produces PromotionsAdapter objects on demand. get() and newInstance() construct one each call,
 * and create() shares a single factory.
 */
package app.axor.view.adapters.recyclerview;

import dagger.internal.Factory;

public final class PromotionsAdapter_Factory implements Factory<PromotionsAdapter> {
  @Override
  public PromotionsAdapter get() {
    return newInstance();
  }

  public static PromotionsAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PromotionsAdapter newInstance() {
    return new PromotionsAdapter();
  }

  /**
   * Lazy, once-only construction through class initialization.
   */
  private static final class InstanceHolder {
    private static final PromotionsAdapter_Factory INSTANCE = new PromotionsAdapter_Factory();
  }
}
