/*
 * Creates OpenMediaFragment objects and sets their shared preferences manager and connection
 * detector right after construction. get builds the fragment through newInstance, then passes a
 * value from each stored provider to the static setters of OpenMediaFragment_MembersInjector, in
 * that order.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OpenMediaFragment_Factory implements Factory<OpenMediaFragment> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public OpenMediaFragment_Factory(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  @Override
  public OpenMediaFragment get() {
    // Both fields are still null while the constructor runs; only the two calls below fill them.
    OpenMediaFragment instance = newInstance();
    OpenMediaFragment_MembersInjector.injectSharedPreferencesManager(
        instance, sharedPreferencesManagerProvider.get());
    OpenMediaFragment_MembersInjector.injectConnectionDetector(
        instance, connectionDetectorProvider.get());
    return instance;
  }

  public static OpenMediaFragment_Factory create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new OpenMediaFragment_Factory(
        sharedPreferencesManagerProvider, connectionDetectorProvider);
  }

  /** Proxies {@link OpenMediaFragment#OpenMediaFragment()}. */
  public static OpenMediaFragment newInstance() {
    // No injection happens here, so a caller that uses this alone gets a fragment with both fields
    // unset.
    return new OpenMediaFragment();
  }
}
