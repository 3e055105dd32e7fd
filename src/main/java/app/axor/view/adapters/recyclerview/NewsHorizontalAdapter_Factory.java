/*
 * Builds NewsHorizontalAdapter objects for Dagger and passes each one the Context that
 * contextProvider returns when get() is called.
 */
package app.axor.view.adapters.recyclerview;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsHorizontalAdapter_Factory implements Factory<NewsHorizontalAdapter> {
  /**
   * The provider is stored instead of a Context, so the lookup waits until get() runs.
   */
  private final Provider<Context> contextProvider;

  public NewsHorizontalAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NewsHorizontalAdapter get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Each call yields a separate factory wrapping the given provider.
   */
  public static NewsHorizontalAdapter_Factory create(Provider<Context> contextProvider) {
    return new NewsHorizontalAdapter_Factory(contextProvider);
  }

  public static NewsHorizontalAdapter newInstance(Context context) {
    return new NewsHorizontalAdapter(context);
  }
}
