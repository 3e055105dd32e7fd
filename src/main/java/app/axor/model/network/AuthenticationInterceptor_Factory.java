/*
 * Builds AuthenticationInterceptor objects for Dagger from two providers, one for
 * SharedPreferencesManager and one for Context. The factory only stores the providers; nothing is
 * resolved until get runs, which asks each provider for a value and hands both to newInstance.
 */
package app.axor.model.network;

import android.content.Context;

import app.axor.managers.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationInterceptor_Factory implements Factory<AuthenticationInterceptor> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<Context> contextProvider;

  public AuthenticationInterceptor_Factory(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<Context> contextProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthenticationInterceptor get() {
    // Both providers are asked again on every call, preferences first, and a new interceptor is
    // constructed each time.
    return newInstance(sharedPreferencesManagerProvider.get(), contextProvider.get());
  }

  public static AuthenticationInterceptor_Factory create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<Context> contextProvider) {
    return new AuthenticationInterceptor_Factory(sharedPreferencesManagerProvider, contextProvider);
  }

  public static AuthenticationInterceptor newInstance(SharedPreferencesManager sharedPreferencesManager, Context context) {
    return new AuthenticationInterceptor(sharedPreferencesManager, context);
  }
}
