/*
 * Supplies a FeedBackFragment with its shared preferences manager, connection detector and
 * feedback presenter. Three providers are stored at construction, and injectMembers calls get on
 * each once, in field order. It passes the results to static setters that assign the fragment's
 * fields directly. A setter can also be called alone to replace one dependency, which leaves the
 * other two fields untouched.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.FeedBackPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedBackFragment_MembersInjector
    implements MembersInjector<FeedBackFragment> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  /**
   * Read only inside injectMembers, once per call.
   */
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<FeedBackPresenter> feedBackPresenterProvider;

  public FeedBackFragment_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<FeedBackPresenter> feedBackPresenterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.feedBackPresenterProvider = feedBackPresenterProvider;
  }

  public static MembersInjector<FeedBackFragment> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<FeedBackPresenter> feedBackPresenterProvider) {
    return new FeedBackFragment_MembersInjector(
        sharedPreferencesManagerProvider,
        connectionDetectorProvider,
        feedBackPresenterProvider);
  }

  @Override
  public void injectMembers(FeedBackFragment instance) {
    // The order matters only when a provider fails: the preferences manager is set first, so a
    // throw from the detector provider leaves the presenter field unset.
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectConnectionDetector(instance, connectionDetectorProvider.get());
    injectFeedBackPresenter(instance, feedBackPresenterProvider.get());
  }

  public static void injectSharedPreferencesManager(
      FeedBackFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectConnectionDetector(
      FeedBackFragment instance,
      ConnectionDetector connectionDetector) {
    instance.connectionDetector = connectionDetector;
  }

  public static void injectFeedBackPresenter(
      FeedBackFragment instance,
      FeedBackPresenter feedBackPresenter) {
    // Overwrites any earlier presenter, with no null check on either argument.
    instance.feedBackPresenter = feedBackPresenter;
  }
}
