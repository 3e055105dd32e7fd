/*
 * Supplies RemoveContactsAdapter objects through Dagger's Factory contract, building a new
 * no-argument adapter every time get() is called.
 */
package app.axor.view.adapters.recyclerview;

import dagger.internal.Factory;

public final class RemoveContactsAdapter_Factory implements Factory<RemoveContactsAdapter> {
  @Override
  public RemoveContactsAdapter get() {
    return newInstance();
  }

  /**
   * Shared factory. It holds no state, so every caller gets the same behavior.
   */
  public static RemoveContactsAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoveContactsAdapter newInstance() {
    return new RemoveContactsAdapter();
  }

  private static final class InstanceHolder {
    private static final RemoveContactsAdapter_Factory INSTANCE = new RemoveContactsAdapter_Factory();
  }
}
