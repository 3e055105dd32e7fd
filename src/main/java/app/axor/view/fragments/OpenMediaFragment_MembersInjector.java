/*
 * Fills the two dependency fields of an OpenMediaFragment from providers handed in once at
 * construction. create and the constructor only store the providers, so nothing is fetched until
 * injectMembers runs. That method calls each provider's get and passes the result to a static
 * setter that writes straight into the fragment's field. The setters can also be called alone to
 * set one field to a chosen value.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenMediaFragment_MembersInjector implements MembersInjector<OpenMediaFragment> {
  /**
   * Kept as a provider rather than a value, so each injectMembers call asks it again for an
   * instance.
   */
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public OpenMediaFragment_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  public static MembersInjector<OpenMediaFragment> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new OpenMediaFragment_MembersInjector(sharedPreferencesManagerProvider, connectionDetectorProvider);
  }

  /**
   * With a null fragment, the preferences provider is still asked for an instance before the
   * assignment throws a NullPointerException.
   */
  @Override
  public void injectMembers(OpenMediaFragment instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectConnectionDetector(instance, connectionDetectorProvider.get());
  }

  public static void injectSharedPreferencesManager(OpenMediaFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectConnectionDetector(OpenMediaFragment instance,
      ConnectionDetector connectionDetector) {
    instance.connectionDetector = connectionDetector;
  }
}
