/*
 * Fills the five dependency fields of an AddContactFragment. injectMembers asks each stored
 * provider for a value and writes it straight into the fragment. The fields are assigned in a
 * fixed order, shared preferences manager first and locations presenter last, and any value
 * already in a field is overwritten. The static inject methods each do one assignment, so a single
 * field can be set without building the injector.
 */
package app.axor.view.fragments;

import app.axor.managers.SharedPreferencesManager;
import app.axor.presenter.AddContactPresenter;
import app.axor.presenter.CountryCodePresenter;
import app.axor.presenter.LocationsPresenter;
import app.axor.presenter.ProfilePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddContactFragment_MembersInjector implements MembersInjector<AddContactFragment> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<AddContactPresenter> addContactPresenterProvider;

  private final Provider<CountryCodePresenter> countryCodePresenterProvider;

  private final Provider<ProfilePresenter> profilePresenterProvider;

  private final Provider<LocationsPresenter> locationsPresenterProvider;

  /**
   * Only stores the providers; none is asked for a value until injectMembers runs.
   */
  public AddContactFragment_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<AddContactPresenter> addContactPresenterProvider,
      Provider<CountryCodePresenter> countryCodePresenterProvider,
      Provider<ProfilePresenter> profilePresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.addContactPresenterProvider = addContactPresenterProvider;
    this.countryCodePresenterProvider = countryCodePresenterProvider;
    this.profilePresenterProvider = profilePresenterProvider;
    this.locationsPresenterProvider = locationsPresenterProvider;
  }

  /**
   * Returns the injector typed as the interface, so callers see only injectMembers.
   */
  public static MembersInjector<AddContactFragment> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<AddContactPresenter> addContactPresenterProvider,
      Provider<CountryCodePresenter> countryCodePresenterProvider,
      Provider<ProfilePresenter> profilePresenterProvider,
      Provider<LocationsPresenter> locationsPresenterProvider) {
    return new AddContactFragment_MembersInjector(sharedPreferencesManagerProvider, addContactPresenterProvider, countryCodePresenterProvider, profilePresenterProvider, locationsPresenterProvider);
  }

  /**
   * Every call fetches from each provider again. Injecting the same fragment twice may therefore
   * replace its presenters with different objects, depending on what the providers return.
   */
  @Override
  public void injectMembers(AddContactFragment instance) {
    // With a null instance, the first provider is still queried before the field write throws
    // NullPointerException.
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectAddContactPresenter(instance, addContactPresenterProvider.get());
    injectCountryCodePresenter(instance, countryCodePresenterProvider.get());
    injectProfilePresenter(instance, profilePresenterProvider.get());
    injectLocationsPresenter(instance, locationsPresenterProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible to this package. A null argument is
   * stored as is.
   */
  public static void injectSharedPreferencesManager(AddContactFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectAddContactPresenter(AddContactFragment instance,
      AddContactPresenter addContactPresenter) {
    instance.addContactPresenter = addContactPresenter;
  }

  public static void injectCountryCodePresenter(AddContactFragment instance,
      CountryCodePresenter countryCodePresenter) {
    instance.countryCodePresenter = countryCodePresenter;
  }

  public static void injectProfilePresenter(AddContactFragment instance,
      ProfilePresenter profilePresenter) {
    instance.profilePresenter = profilePresenter;
  }

  public static void injectLocationsPresenter(AddContactFragment instance,
      LocationsPresenter locationsPresenter) {
    instance.locationsPresenter = locationsPresenter;
  }
}
