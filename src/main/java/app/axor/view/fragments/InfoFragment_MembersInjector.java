/*
 * Supplies an existing InfoFragment with an InfoPresenter and a connection detector. injectMembers
 * takes one value from each stored provider, presenter first, and stores it through a static
 * setter that assigns the field directly.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.presenter.InfoPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InfoFragment_MembersInjector
    implements MembersInjector<InfoFragment> {
  private final Provider<InfoPresenter> presenterProvider;

  private final Provider<ConnectionDetector> connectionDetectorProvider;

  public InfoFragment_MembersInjector(
      Provider<InfoPresenter> presenterProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    this.presenterProvider = presenterProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
  }

  public static MembersInjector<InfoFragment> create(
      Provider<InfoPresenter> presenterProvider,
      Provider<ConnectionDetector> connectionDetectorProvider) {
    return new InfoFragment_MembersInjector(
        presenterProvider, connectionDetectorProvider);
  }

  @Override
  public void injectMembers(InfoFragment instance) {
    // If the presenter provider throws, the connection detector is never requested and its field
    // stays as it was.
    injectPresenter(instance, presenterProvider.get());
    injectConnectionDetector(instance, connectionDetectorProvider.get());
  }

  public static void injectPresenter(
      InfoFragment instance, InfoPresenter presenter) {
    // Stores the presenter even if the fragment already holds one.
    instance.presenter = presenter;
  }

  public static void injectConnectionDetector(
      InfoFragment instance,
      ConnectionDetector connectionDetector) {
    // There is no null check; a null detector is stored unchanged.
    instance.connectionDetector = connectionDetector;
  }
}
