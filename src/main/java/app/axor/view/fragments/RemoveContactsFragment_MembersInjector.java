/*
 * Fills a RemoveContactsFragment with a RemoveContactsAdapter, a preferences manager and a
 * RemoveContactPresenter. The three providers given to create are stored untouched. injectMembers
 * then fetches adapter, manager and presenter in that order and passes each to a static setter
 * that writes the fragment's field. Because the setters assign from another class, none of the
 * three fields can be private.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.RemoveContactPresenter;
import app.axor.view.adapters.recyclerview.RemoveContactsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoveContactsFragment_MembersInjector implements MembersInjector<RemoveContactsFragment> {
  private final Provider<RemoveContactsAdapter> removeContactsAdapterProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<RemoveContactPresenter> presenterProvider;

  /**
   * Null providers are accepted here and surface as a NullPointerException on the first
   * injectMembers call.
   */
  public RemoveContactsFragment_MembersInjector(
      Provider<RemoveContactsAdapter> removeContactsAdapterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<RemoveContactPresenter> presenterProvider) {
    this.removeContactsAdapterProvider = removeContactsAdapterProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RemoveContactsFragment> create(
      Provider<RemoveContactsAdapter> removeContactsAdapterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<RemoveContactPresenter> presenterProvider) {
    return new RemoveContactsFragment_MembersInjector(removeContactsAdapterProvider, sharedPreferencesManagerProvider, presenterProvider);
  }

  /**
   * A failure in one provider's get leaves the fields after it untouched. For example, a throwing
   * manager provider leaves the presenter unset while the adapter is already assigned.
   */
  @Override
  public void injectMembers(RemoveContactsFragment instance) {
    injectRemoveContactsAdapter(instance, removeContactsAdapterProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectRemoveContactsAdapter(RemoveContactsFragment instance,
      RemoveContactsAdapter removeContactsAdapter) {
    instance.removeContactsAdapter = removeContactsAdapter;
  }

  public static void injectSharedPreferencesManager(RemoveContactsFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectPresenter(RemoveContactsFragment instance,
      RemoveContactPresenter presenter) {
    instance.presenter = presenter;
  }
}
