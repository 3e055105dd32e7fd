/*
 * Creates ManualCodeAdapter objects. Each one gets a Context fetched from the stored provider when
 * get() runs, not when the factory is built.
 */
package app.axor.view.adapters.recyclerview;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManualCodeAdapter_Factory implements Factory<ManualCodeAdapter> {
  private final Provider<Context> contextProvider;

  public ManualCodeAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ManualCodeAdapter get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Unlike the no-argument factories, this returns a new factory on every call, because each
   * factory wraps the given provider.
   */
  public static ManualCodeAdapter_Factory create(Provider<Context> contextProvider) {
    return new ManualCodeAdapter_Factory(contextProvider);
  }

  public static ManualCodeAdapter newInstance(Context context) {
    return new ManualCodeAdapter(context);
  }
}
