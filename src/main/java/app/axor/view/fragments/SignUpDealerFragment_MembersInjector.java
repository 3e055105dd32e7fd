/*
 * Gives a SignUpDealerFragment a CountryCodePresenter and a LocationsPresenter. The two providers
 * are kept from construction and read in injectMembers, country codes first and locations second.
 * A static setter stores each result in the fragment's field.
 */
package app.axor.view.fragments;

import app.axor.presenter.CountryCodePresenter;
import app.axor.presenter.LocationsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpDealerFragment_MembersInjector implements MembersInjector<SignUpDealerFragment> {
  /**
   * The same CountryCodePresenter type is also injected into SignUpClientFragment, which stores it
   * under the field name presenter instead of countryCodePresenter.
   */
  private final Provider<CountryCodePresenter> countryCodePresenterProvider;

  private final Provider<LocationsPresenter> locationsPresenterProvider;

  public SignUpDealerFragment_MembersInjector(
      Provider<CountryCodePresenter> countryCodePresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider) {
    this.countryCodePresenterProvider = countryCodePresenterProvider;
    this.locationsPresenterProvider = locationsPresenterProvider;
  }

  public static MembersInjector<SignUpDealerFragment> create(
      Provider<CountryCodePresenter> countryCodePresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider) {
    return new SignUpDealerFragment_MembersInjector(countryCodePresenterProvider, locationsPresenterProvider);
  }

  /**
   * If the country-code provider throws, the locations provider is never called and that field
   * stays as it was.
   */
  @Override
  public void injectMembers(SignUpDealerFragment instance) {
    injectCountryCodePresenter(instance, countryCodePresenterProvider.get());
    injectLocationsPresenter(instance, locationsPresenterProvider.get());
  }

  public static void injectCountryCodePresenter(SignUpDealerFragment instance,
      CountryCodePresenter countryCodePresenter) {
    instance.countryCodePresenter = countryCodePresenter;
  }

  public static void injectLocationsPresenter(SignUpDealerFragment instance,
      LocationsPresenter locationsPresenter) {
    instance.locationsPresenter = locationsPresenter;
  }
}
