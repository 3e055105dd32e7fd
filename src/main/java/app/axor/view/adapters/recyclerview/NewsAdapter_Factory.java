/*
 * Supplies NewsAdapter objects built with a Context from the held provider. get() asks the
 * provider afresh on every call and keeps no adapter.
 */
package app.axor.view.adapters.recyclerview;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsAdapter_Factory implements Factory<NewsAdapter> {
  private final Provider<Context> contextProvider;

  public NewsAdapter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NewsAdapter get() {
    return newInstance(contextProvider.get());
  }

  public static NewsAdapter_Factory create(Provider<Context> contextProvider) {
    return new NewsAdapter_Factory(contextProvider);
  }

  /**
   * Static path that skips the provider when a Context is already at hand.
   */
  public static NewsAdapter newInstance(Context context) {
    return new NewsAdapter(context);
  }
}
