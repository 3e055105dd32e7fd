/*
 * Injects a UserDetailsHistoryAdapter and a UserDetailsHistoryPresenter into a
 * UserDetailsHistoryFragment. The providers are held from construction and read only in
 * injectMembers, which sets the adapter first and the presenter second. Each value goes through a
 * static setter that assigns the field directly.
 */
package app.axor.view.fragments;

import app.axor.presenter.UserDetailsHistoryPresenter;
import app.axor.view.adapters.recyclerview.UserDetailsHistoryAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserDetailsHistoryFragment_MembersInjector implements MembersInjector<UserDetailsHistoryFragment> {
  private final Provider<UserDetailsHistoryAdapter> adapterProvider;

  private final Provider<UserDetailsHistoryPresenter> presenterProvider;

  public UserDetailsHistoryFragment_MembersInjector(
      Provider<UserDetailsHistoryAdapter> adapterProvider,
      Provider<UserDetailsHistoryPresenter> presenterProvider) {
    this.adapterProvider = adapterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UserDetailsHistoryFragment> create(
      Provider<UserDetailsHistoryAdapter> adapterProvider,
      Provider<UserDetailsHistoryPresenter> presenterProvider) {
    return new UserDetailsHistoryFragment_MembersInjector(adapterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(UserDetailsHistoryFragment instance) {
    injectAdapter(instance, adapterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectAdapter(UserDetailsHistoryFragment instance,
      UserDetailsHistoryAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectPresenter(UserDetailsHistoryFragment instance,
      UserDetailsHistoryPresenter presenter) {
    instance.presenter = presenter;
  }
}
