/*
 * Creates LanguageInterceptor objects for Dagger using a SharedPreferencesManager provider and a
 * Context provider. Construction stores only the providers, so dependency lookup waits until get.
 */
package app.axor.model.network;

import android.content.Context;

import app.axor.managers.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageInterceptor_Factory implements Factory<LanguageInterceptor> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<Context> contextProvider;

  public LanguageInterceptor_Factory(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<Context> contextProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LanguageInterceptor get() {
    // Each call pulls a SharedPreferencesManager and then a Context from their providers and
    // builds a new interceptor from them.
    return newInstance(sharedPreferencesManagerProvider.get(), contextProvider.get());
  }

  public static LanguageInterceptor_Factory create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<Context> contextProvider) {
    return new LanguageInterceptor_Factory(sharedPreferencesManagerProvider, contextProvider);
  }

  /**
   * Static entry that skips the providers, letting a caller pass ready-made dependencies straight
   * to the constructor.
   */
  public static LanguageInterceptor newInstance(SharedPreferencesManager sharedPreferencesManager,
      Context context) {
    return new LanguageInterceptor(sharedPreferencesManager, context);
  }
}
