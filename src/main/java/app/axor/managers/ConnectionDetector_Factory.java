/*
 * Builds ConnectionDetector objects for Dagger from a Context provider; get asks the provider for
 * a Context on each call and passes it to newInstance, which callers can also use directly with
 * their own Context.
 */
package app.axor.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionDetector_Factory implements Factory<ConnectionDetector> {
  private final Provider<Context> contextProvider;

  public ConnectionDetector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionDetector get() {
    return newInstance(contextProvider.get());
  }

  public static ConnectionDetector_Factory create(Provider<Context> contextProvider) {
    return new ConnectionDetector_Factory(contextProvider);
  }

  public static ConnectionDetector newInstance(Context context) {
    return new ConnectionDetector(context);
  }
}
