/*
 * Supplies a new ParamsAdapter on each get(), with no dependencies, through one shared factory
 * from create().
 */
package app.axor.view.adapters.recyclerview;

import dagger.internal.Factory;

public final class ParamsAdapter_Factory implements Factory<ParamsAdapter> {
  @Override
  public ParamsAdapter get() {
    return newInstance();
  }

  public static ParamsAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ParamsAdapter newInstance() {
    return new ParamsAdapter();
  }

  /**
   * Built on first use of INSTANCE.
   */
  private static final class InstanceHolder {
    private static final ParamsAdapter_Factory INSTANCE = new ParamsAdapter_Factory();
  }
}
