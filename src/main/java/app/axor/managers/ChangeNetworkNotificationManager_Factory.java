/*
 * Supplies ChangeNetworkNotificationManager objects to Dagger; get builds a new manager on every
 * call.
 */
package app.axor.managers;

import dagger.internal.Factory;

public final class ChangeNetworkNotificationManager_Factory implements Factory<ChangeNetworkNotificationManager> {
  @Override
  public ChangeNetworkNotificationManager get() {
    return newInstance();
  }

  public static ChangeNetworkNotificationManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChangeNetworkNotificationManager newInstance() {
    return new ChangeNetworkNotificationManager();
  }

  /**
   * The JVM initializes this holder only when create first reads INSTANCE, so the one shared
   * factory is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final ChangeNetworkNotificationManager_Factory INSTANCE = new ChangeNetworkNotificationManager_Factory();
  }
}
