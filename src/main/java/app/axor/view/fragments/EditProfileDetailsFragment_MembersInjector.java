/*
 * Fills the four presenter fields of an EditProfileDetailsFragment that already exists; this class
 * never builds the fragment itself. The constructor or create stores one Provider per field, and
 * injectMembers takes one value from each provider and hands it to the matching static setter. The
 * static setters assign the fragment's fields directly, so those fields must stay visible within
 * this package. Other code can call a single setter to replace one field without holding an
 * injector.
 */
package app.axor.view.fragments;

import app.axor.presenter.CheckProfileDataPresenter;
import app.axor.presenter.CountryCodePresenter;
import app.axor.presenter.EditProfilePresenter;
import app.axor.presenter.LocationsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditProfileDetailsFragment_MembersInjector
    implements MembersInjector<EditProfileDetailsFragment> {
  /**
   * Asked for a value on every injectMembers call; whether it returns the same presenter each time
   * is up to the provider, not this class.
   */
  private final Provider<EditProfilePresenter> editProfilePresenterProvider;

  private final Provider<LocationsPresenter> locationsPresenterProvider;

  private final Provider<CountryCodePresenter> countryCodePresenterProvider;

  private final Provider<CheckProfileDataPresenter> checkProfileDataPresenterProvider;

  public EditProfileDetailsFragment_MembersInjector(
      Provider<EditProfilePresenter> editProfilePresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider,
      Provider<CountryCodePresenter> countryCodePresenterProvider,
      Provider<CheckProfileDataPresenter> checkProfileDataPresenterProvider) {
    this.editProfilePresenterProvider = editProfilePresenterProvider;
    this.locationsPresenterProvider = locationsPresenterProvider;
    this.countryCodePresenterProvider = countryCodePresenterProvider;
    this.checkProfileDataPresenterProvider = checkProfileDataPresenterProvider;
  }

  /**
   * Does the same as calling the constructor and returns the result under its MembersInjector
   * interface; the four providers have different types, so passing them in the wrong order does
   * not compile.
   */
  public static MembersInjector<EditProfileDetailsFragment> create(
      Provider<EditProfilePresenter> editProfilePresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider,
      Provider<CountryCodePresenter> countryCodePresenterProvider,
      Provider<CheckProfileDataPresenter> checkProfileDataPresenterProvider) {
    return new EditProfileDetailsFragment_MembersInjector(
        editProfilePresenterProvider,
        locationsPresenterProvider,
        countryCodePresenterProvider,
        checkProfileDataPresenterProvider);
  }

  @Override
  public void injectMembers(EditProfileDetailsFragment instance) {
    // The four fields are set in this fixed order. If one provider's get throws, the fields set
    // before it keep their new values and the later ones stay unset.
    injectEditProfilePresenter(instance, editProfilePresenterProvider.get());
    injectLocationsPresenter(instance, locationsPresenterProvider.get());
    injectCountryCodePresenter(instance, countryCodePresenterProvider.get());
    injectCheckProfileDataPresenter(instance, checkProfileDataPresenterProvider.get());
  }

  public static void injectEditProfilePresenter(
      EditProfileDetailsFragment instance,
      EditProfilePresenter editProfilePresenter) {
    // There is no null check: a null presenter is stored as given, and a null instance throws
    // NullPointerException on this assignment.
    instance.editProfilePresenter = editProfilePresenter;
  }

  public static void injectLocationsPresenter(
      EditProfileDetailsFragment instance,
      LocationsPresenter locationsPresenter) {
    instance.locationsPresenter = locationsPresenter;
  }

  public static void injectCountryCodePresenter(
      EditProfileDetailsFragment instance,
      CountryCodePresenter countryCodePresenter) {
    instance.countryCodePresenter = countryCodePresenter;
  }

  public static void injectCheckProfileDataPresenter(
      EditProfileDetailsFragment instance,
      CheckProfileDataPresenter checkProfileDataPresenter) {
    instance.checkProfileDataPresenter = checkProfileDataPresenter;
  }
}
