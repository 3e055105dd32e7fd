/*
 * Injects a CheckoutFragment's profile, checkout, locations and country code presenters.
 * injectMembers pulls one value from each stored provider, in that order, and hands it to a static
 * setter that assigns the fragment field directly, replacing any earlier value. Because the
 * providers are kept rather than their results, each injection asks them again.
 */
package app.axor.view.fragments;

import app.axor.presenter.CheckoutPresenter;
import app.axor.presenter.CountryCodePresenter;
import app.axor.presenter.LocationsPresenter;
import app.axor.presenter.ProfilePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckoutFragment_MembersInjector implements MembersInjector<CheckoutFragment> {
  private final Provider<ProfilePresenter> profilePresenterProvider;

  private final Provider<CheckoutPresenter> checkoutPresenterProvider;

  private final Provider<LocationsPresenter> locationsPresenterProvider;

  private final Provider<CountryCodePresenter> countryCodePresenterProvider;

  /**
   * Holds the four providers without calling them.
   */
  public CheckoutFragment_MembersInjector(Provider<ProfilePresenter> profilePresenterProvider,
      Provider<CheckoutPresenter> checkoutPresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider,
      Provider<CountryCodePresenter> countryCodePresenterProvider) {
    this.profilePresenterProvider = profilePresenterProvider;
    this.checkoutPresenterProvider = checkoutPresenterProvider;
    this.locationsPresenterProvider = locationsPresenterProvider;
    this.countryCodePresenterProvider = countryCodePresenterProvider;
  }

  /**
   * Returns a new injector on every call, so nothing is shared between injectors.
   */
  public static MembersInjector<CheckoutFragment> create(
      Provider<ProfilePresenter> profilePresenterProvider,
      Provider<CheckoutPresenter> checkoutPresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider,
      Provider<CountryCodePresenter> countryCodePresenterProvider) {
    return new CheckoutFragment_MembersInjector(profilePresenterProvider, checkoutPresenterProvider, locationsPresenterProvider, countryCodePresenterProvider);
  }

  /**
   * Order matters only on failure. If checkoutPresenterProvider throws, profilePresenter is
   * already set while the other three fields stay as they were.
   */
  @Override
  public void injectMembers(CheckoutFragment instance) {
    injectProfilePresenter(instance, profilePresenterProvider.get());
    injectCheckoutPresenter(instance, checkoutPresenterProvider.get());
    injectLocationsPresenter(instance, locationsPresenterProvider.get());
    injectCountryCodePresenter(instance, countryCodePresenterProvider.get());
  }

  /**
   * Field write without checks, so a null presenter is stored as given.
   */
  public static void injectProfilePresenter(CheckoutFragment instance,
      ProfilePresenter profilePresenter) {
    instance.profilePresenter = profilePresenter;
  }

  public static void injectCheckoutPresenter(CheckoutFragment instance,
      CheckoutPresenter checkoutPresenter) {
    instance.checkoutPresenter = checkoutPresenter;
  }

  public static void injectLocationsPresenter(CheckoutFragment instance,
      LocationsPresenter locationsPresenter) {
    instance.locationsPresenter = locationsPresenter;
  }

  /**
   * Called last in injectMembers, so the country code presenter is the final field set.
   */
  public static void injectCountryCodePresenter(CheckoutFragment instance,
      CountryCodePresenter countryCodePresenter) {
    instance.countryCodePresenter = countryCodePresenter;
  }
}
