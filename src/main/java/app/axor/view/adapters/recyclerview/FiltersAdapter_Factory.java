/*
 * Builds a new FiltersAdapter for each get() request. The factory holds no state, so one shared
 * object serves all callers.
 */
package app.axor.view.adapters.recyclerview;

import dagger.internal.Factory;

public final class FiltersAdapter_Factory implements Factory<FiltersAdapter> {
  @Override
  public FiltersAdapter get() {
    return newInstance();
  }

  public static FiltersAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FiltersAdapter newInstance() {
    return new FiltersAdapter();
  }

  /**
   * Initialized lazily on first access to INSTANCE.
   */
  private static final class InstanceHolder {
    private static final FiltersAdapter_Factory INSTANCE = new FiltersAdapter_Factory();
  }
}
