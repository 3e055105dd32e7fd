/*
 * Supplies FilterTagsAdapter objects for Dagger. No dependencies are needed, so each get() simply
 * constructs a new adapter.
 */
package app.axor.view.adapters.recyclerview;

import dagger.internal.Factory;

public final class FilterTagsAdapter_Factory implements Factory<FilterTagsAdapter> {
  @Override
  public FilterTagsAdapter get() {
    return newInstance();
  }

  public static FilterTagsAdapter_Factory create() {
    // Returns the same factory object on every call.
    return InstanceHolder.INSTANCE;
  }

  public static FilterTagsAdapter newInstance() {
    return new FilterTagsAdapter();
  }

  private static final class InstanceHolder {
    private static final FilterTagsAdapter_Factory INSTANCE = new FilterTagsAdapter_Factory();
  }
}
