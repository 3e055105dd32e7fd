/*
 * Wraps NetworkModule.provideCache so a Cache can be created lazily from a context provider. Each
 * get asks the provider for a context and calls the module anew, with no caching of its own.
 */
package app.axor.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetworkModule_ProvideCacheFactory implements Factory<Cache> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideCacheFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    return provideCache(module, contextProvider.get());
  }

  public static NetworkModule_ProvideCacheFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideCacheFactory(module, contextProvider);
  }

  /**
   * Static, so a caller already holding a module and a context can build the cache directly. A
   * null result is rejected with NullPointerException.
   */
  public static Cache provideCache(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideCache(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
