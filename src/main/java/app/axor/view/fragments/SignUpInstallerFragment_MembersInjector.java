/*
 * Gives a SignUpInstallerFragment a CountryCodePresenter and a LocationsPresenter. The two
 * providers are kept from construction and read in injectMembers, country codes first and
 * locations second. A static setter stores each result in the fragment's field.
 */
package app.axor.view.fragments;

import app.axor.presenter.CountryCodePresenter;
import app.axor.presenter.LocationsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fragment's presenter fields after the fragment is built; create and the constructor
 * give the same object.
 */
public final class SignUpInstallerFragment_MembersInjector implements MembersInjector<SignUpInstallerFragment> {
  /**
   * The provider is asked for a value on each injectMembers call. Whether that value is new or
   * shared depends on the provider passed in.
   */
  private final Provider<CountryCodePresenter> countryCodePresenterProvider;

  private final Provider<LocationsPresenter> locationsPresenterProvider;

  public SignUpInstallerFragment_MembersInjector(
      Provider<CountryCodePresenter> countryCodePresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider) {
    this.countryCodePresenterProvider = countryCodePresenterProvider;
    this.locationsPresenterProvider = locationsPresenterProvider;
  }

  public static MembersInjector<SignUpInstallerFragment> create(
      Provider<CountryCodePresenter> countryCodePresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider) {
    return new SignUpInstallerFragment_MembersInjector(countryCodePresenterProvider, locationsPresenterProvider);
  }

  /**
   * Each call takes one value from each provider and overwrites both fields. Injecting the same
   * fragment twice replaces the presenters it held.
   */
  @Override
  public void injectMembers(SignUpInstallerFragment instance) {
    injectCountryCodePresenter(instance, countryCodePresenterProvider.get());
    injectLocationsPresenter(instance, locationsPresenterProvider.get());
  }

  /**
   * Being static and public, each field can also be set on its own without a provider. The direct
   * assignment needs the fragment's fields to be non-private.
   */
  public static void injectCountryCodePresenter(SignUpInstallerFragment instance,
      CountryCodePresenter countryCodePresenter) {
    instance.countryCodePresenter = countryCodePresenter;
  }

  public static void injectLocationsPresenter(SignUpInstallerFragment instance,
      LocationsPresenter locationsPresenter) {
    instance.locationsPresenter = locationsPresenter;
  }
}
