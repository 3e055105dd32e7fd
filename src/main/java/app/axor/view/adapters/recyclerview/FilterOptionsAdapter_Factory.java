/*
 * Hands Dagger a fresh FilterOptionsAdapter on every get() by delegating to the static
 * newInstance(), which callers may also use directly.
 */
package app.axor.view.adapters.recyclerview;

import dagger.internal.Factory;

public final class FilterOptionsAdapter_Factory implements Factory<FilterOptionsAdapter> {
  @Override
  public FilterOptionsAdapter get() {
    return newInstance();
  }

  public static FilterOptionsAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FilterOptionsAdapter newInstance() {
    return new FilterOptionsAdapter();
  }

  /**
   * The holder class delays building the one shared factory until create() first runs.
   */
  private static final class InstanceHolder {
    private static final FilterOptionsAdapter_Factory INSTANCE = new FilterOptionsAdapter_Factory();
  }
}
