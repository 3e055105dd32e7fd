/*
 * Sets the single presenter field of a SignUpClientFragment, a CountryCodePresenter, from a
 * provider stored at construction. injectMembers fetches one instance per call and assigns it
 * through the static setter.
 */
package app.axor.view.fragments;

import app.axor.presenter.CountryCodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpClientFragment_MembersInjector implements MembersInjector<SignUpClientFragment> {
  private final Provider<CountryCodePresenter> presenterProvider;

  public SignUpClientFragment_MembersInjector(Provider<CountryCodePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SignUpClientFragment> create(
      Provider<CountryCodePresenter> presenterProvider) {
    return new SignUpClientFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SignUpClientFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Assigns directly, so a null presenter replaces any existing one.
   */
  public static void injectPresenter(SignUpClientFragment instance,
      CountryCodePresenter presenter) {
    instance.presenter = presenter;
  }
}
