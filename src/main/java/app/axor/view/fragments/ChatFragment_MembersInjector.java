/*
 * Supplies a ChatFragment with four dependencies: a connection detector, a shared preferences
 * manager, a scan presenter and a chat presenter. injectMembers requests each from its provider in
 * that order and assigns it through the matching static setter, which writes the fragment field
 * directly. The injector keeps only the providers, so the providers decide whether each injection
 * receives fresh or shared objects.
 */
package app.axor.view.fragments;

import app.axor.managers.ConnectionDetector;
import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.ChatPresenter;
import app.axor.presenter.ScanPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<ConnectionDetector> connectionDetectorProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ScanPresenter> scanPresenterProvider;

  private final Provider<ChatPresenter> chatPresenterProvider;

  /**
   * Only records the providers. Each is queried later, once per injectMembers call.
   */
  public ChatFragment_MembersInjector(Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ScanPresenter> scanPresenterProvider,
      Provider<ChatPresenter> chatPresenterProvider) {
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.scanPresenterProvider = scanPresenterProvider;
    this.chatPresenterProvider = chatPresenterProvider;
  }

  public static MembersInjector<ChatFragment> create(
      Provider<ConnectionDetector> connectionDetectorProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ScanPresenter> scanPresenterProvider,
      Provider<ChatPresenter> chatPresenterProvider) {
    return new ChatFragment_MembersInjector(connectionDetectorProvider, sharedPreferencesManagerProvider, scanPresenterProvider, chatPresenterProvider);
  }

  /**
   * A failing provider stops the sequence partway. If scanPresenterProvider throws,
   * connectionDetector and sharedPreferencesManager are already set, while scanPresenter and
   * chatPresenter keep their old values.
   */
  @Override
  public void injectMembers(ChatFragment instance) {
    injectConnectionDetector(instance, connectionDetectorProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectScanPresenter(instance, scanPresenterProvider.get());
    injectChatPresenter(instance, chatPresenterProvider.get());
  }

  public static void injectConnectionDetector(ChatFragment instance,
      ConnectionDetector connectionDetector) {
    instance.connectionDetector = connectionDetector;
  }

  public static void injectSharedPreferencesManager(ChatFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  /**
   * Replaces scanPresenter outright; no null check is made.
   */
  public static void injectScanPresenter(ChatFragment instance, ScanPresenter scanPresenter) {
    instance.scanPresenter = scanPresenter;
  }

  /**
   * Same direct write for chatPresenter.
   */
  public static void injectChatPresenter(ChatFragment instance, ChatPresenter chatPresenter) {
    instance.chatPresenter = chatPresenter;
  }
}
