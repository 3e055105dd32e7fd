/*
 * Hands out UserDetailsHistoryAdapter objects, one new adapter per get(). The factory itself is a
 * single shared object created lazily by the nested holder.
 */
package app.axor.view.adapters.recyclerview;

import dagger.internal.Factory;

public final class UserDetailsHistoryAdapter_Factory implements Factory<UserDetailsHistoryAdapter> {
  @Override
  public UserDetailsHistoryAdapter get() {
    return newInstance();
  }

  public static UserDetailsHistoryAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Needs no arguments, so it can be called without any factory.
   */
  public static UserDetailsHistoryAdapter newInstance() {
    return new UserDetailsHistoryAdapter();
  }

  private static final class InstanceHolder {
    private static final UserDetailsHistoryAdapter_Factory INSTANCE = new UserDetailsHistoryAdapter_Factory();
  }
}
