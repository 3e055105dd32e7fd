/*
 * Creates screen-level objects (presenters, list adapters and connection detectors) from the
 * services an ApplicationComponent exposes, and assigns them into activities and fragments on
 * request. A caller gets a Builder, supplies the ApplicationComponent, calls build(), then passes
 * a screen to one of the inject overloads. Each overload forwards to a private per-screen method,
 * which fills the screen's fields in a fixed order through that screen's MembersInjector helpers.
 * Nothing is cached here: every private factory builds a new object on each call. Screens can
 * therefore share only what the ApplicationComponent itself hands back from context(),
 * apiRequestService() and sharedPreferencesManager().
 */
package app.axor.di.components;

import app.axor.managers.ConnectionDetector;
import app.axor.presenter.AddContactPresenter;
import app.axor.presenter.AuthPresenter;
import app.axor.presenter.CartPresenter;
import app.axor.presenter.CatalogPresenter;
import app.axor.presenter.ChatPresenter;
import app.axor.presenter.CheckProfileDataPresenter;
import app.axor.presenter.CheckSignUpDataPresenter;
import app.axor.presenter.CheckoutPresenter;
import app.axor.presenter.CountryCodePresenter;
import app.axor.presenter.EditProfilePresenter;
import app.axor.presenter.FeedBackPresenter;
import app.axor.presenter.FiltersPresenter;
import app.axor.presenter.HomePresenter;
import app.axor.presenter.InfoPresenter;
import app.axor.presenter.LocationsPresenter;
import app.axor.presenter.LogoutPresenter;
import app.axor.presenter.NewMessagePresenter;
import app.axor.presenter.NewsPresenter;
import app.axor.presenter.NotSendCodesPresenter;
import app.axor.presenter.ProductDetailsPresenter;
import app.axor.presenter.ProductsAmountPresenter;
import app.axor.presenter.ProductsPresenter;
import app.axor.presenter.ProfilePresenter;
import app.axor.presenter.PromotionsPresenter;
import app.axor.presenter.PushSettingsPresenter;
import app.axor.presenter.RemoveContactPresenter;
import app.axor.presenter.RestorePasswordPresenter;
import app.axor.presenter.ScanPickSpkPresenter;
import app.axor.presenter.ScanPresenter;
import app.axor.presenter.SignUpWithSmsPresenter;
import app.axor.presenter.UserDetailsHistoryPresenter;
import app.axor.view.activities.AuthActivity;
import app.axor.view.activities.AuthActivity_MembersInjector;
import app.axor.view.activities.BaseActivity_MembersInjector;
import app.axor.view.activities.BaseSignUpActivity_MembersInjector;
import app.axor.view.activities.MainActivity;
import app.axor.view.activities.MainActivity_MembersInjector;
import app.axor.view.activities.RestorePasswordActivity;
import app.axor.view.activities.RestorePasswordActivity_MembersInjector;
import app.axor.view.activities.SignUpClientActivity;
import app.axor.view.activities.SignUpDealerActivity;
import app.axor.view.activities.SignUpInstallerActivity;
import app.axor.view.activities.SignUpSmsConfirmActivity;
import app.axor.view.activities.SignUpSmsConfirmActivity_MembersInjector;
import app.axor.view.activities.SplashActivity;
import app.axor.view.activities.TermsActivity;
import app.axor.view.activities.TutorialActivity;
import app.axor.view.adapters.recyclerview.CartAdapter;
import app.axor.view.adapters.recyclerview.CheckoutSuccessProductsAdapter;
import app.axor.view.adapters.recyclerview.FilterOptionsAdapter;
import app.axor.view.adapters.recyclerview.FiltersAdapter;
import app.axor.view.adapters.recyclerview.NewsAdapter;
import app.axor.view.adapters.recyclerview.NewsHorizontalAdapter;
import app.axor.view.adapters.recyclerview.ParamsAdapter;
import app.axor.view.adapters.recyclerview.ProductsAdapter;
import app.axor.view.adapters.recyclerview.PromotionsAdapter;
import app.axor.view.adapters.recyclerview.RemoveContactsAdapter;
import app.axor.view.adapters.recyclerview.UserDetailsHistoryAdapter;
import app.axor.view.fragments.AddContactFragment;
import app.axor.view.fragments.AddContactFragment_MembersInjector;
import app.axor.view.fragments.BaseProfileItemsFragment_MembersInjector;
import app.axor.view.fragments.CartFragment;
import app.axor.view.fragments.CartFragment_MembersInjector;
import app.axor.view.fragments.CatalogFragment;
import app.axor.view.fragments.CatalogFragment_MembersInjector;
import app.axor.view.fragments.ChatFragment;
import app.axor.view.fragments.ChatFragment_MembersInjector;
import app.axor.view.fragments.CheckoutFragment;
import app.axor.view.fragments.CheckoutFragment_MembersInjector;
import app.axor.view.fragments.CheckoutSuccessFragment;
import app.axor.view.fragments.CheckoutSuccessFragment_MembersInjector;
import app.axor.view.fragments.ClientProfileFragment;
import app.axor.view.fragments.DateRangeFragment;
import app.axor.view.fragments.DealersListFragment;
import app.axor.view.fragments.EditProfileDetailsFragment;
import app.axor.view.fragments.EditProfileDetailsFragment_MembersInjector;
import app.axor.view.fragments.EditProfileMainFragment;
import app.axor.view.fragments.EditProfileMainFragment_MembersInjector;
import app.axor.view.fragments.FeedBackFragment;
import app.axor.view.fragments.FeedBackFragment_MembersInjector;
import app.axor.view.fragments.FragmentContactUs;
import app.axor.view.fragments.FragmentContactUs_MembersInjector;
import app.axor.view.fragments.FragmentHome;
import app.axor.view.fragments.FragmentHome_MembersInjector;
import app.axor.view.fragments.FragmentManualInputCode;
import app.axor.view.fragments.FragmentManualInputCode_MembersInjector;
import app.axor.view.fragments.FragmentScanCode;
import app.axor.view.fragments.FragmentScanCode_MembersInjector;
import app.axor.view.fragments.HistoryListFragment;
import app.axor.view.fragments.InfoAboutCompanyFragment;
import app.axor.view.fragments.InfoContactsFragment;
import app.axor.view.fragments.InfoFragment;
import app.axor.view.fragments.InfoFragment_MembersInjector;
import app.axor.view.fragments.InstallersListFragment;
import app.axor.view.fragments.NewMessageFragment;
import app.axor.view.fragments.NewMessageFragment_MembersInjector;
import app.axor.view.fragments.NewsFragment;
import app.axor.view.fragments.NewsFragment_MembersInjector;
import app.axor.view.fragments.OpenMediaFragment;
import app.axor.view.fragments.OpenMediaFragment_MembersInjector;
import app.axor.view.fragments.ProductDetailsFragment;
import app.axor.view.fragments.ProductDetailsFragment_MembersInjector;
import app.axor.view.fragments.ProductsFragment;
import app.axor.view.fragments.ProductsFragment_MembersInjector;
import app.axor.view.fragments.ProfileFilterOptionsFragment;
import app.axor.view.fragments.ProfileFilterOptionsFragment_MembersInjector;
import app.axor.view.fragments.ProfileFiltersFragment;
import app.axor.view.fragments.ProfileFiltersFragment_MembersInjector;
import app.axor.view.fragments.ProfileFragment;
import app.axor.view.fragments.ProfileFragment_MembersInjector;
import app.axor.view.fragments.PromotionsFragment;
import app.axor.view.fragments.PromotionsFragment_MembersInjector;
import app.axor.view.fragments.RemoveContactsFragment;
import app.axor.view.fragments.RemoveContactsFragment_MembersInjector;
import app.axor.view.fragments.ScanPickSpkFragment;
import app.axor.view.fragments.ScanPickSpkFragment_MembersInjector;
import app.axor.view.fragments.SettingsFragment;
import app.axor.view.fragments.SettingsFragment_MembersInjector;
import app.axor.view.fragments.SignUpClientFragment;
import app.axor.view.fragments.SignUpClientFragment_MembersInjector;
import app.axor.view.fragments.SignUpDealerFragment;
import app.axor.view.fragments.SignUpDealerFragment_MembersInjector;
import app.axor.view.fragments.SignUpInstallerFragment;
import app.axor.view.fragments.SignUpInstallerFragment_MembersInjector;
import app.axor.view.fragments.UserDetailsHistoryFragment;
import app.axor.view.fragments.UserDetailsHistoryFragment_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Fulfils ScreenComponent by routing every overload to a private injector that builds the objects
 * it needs on the spot. The private constructor means instances come only from Builder.build(),
 * which checks that the ApplicationComponent is present first.
 */
public final class DaggerScreenComponent implements ScreenComponent {
  /**
   * Holds the only dependency this component keeps. It is asked again on every factory call rather
   * than its results being stored, so each lookup reflects whatever the ApplicationComponent
   * returns at that moment.
   */
  private final ApplicationComponent applicationComponent;

  /**
   * Stores the argument without checking it, because Builder.applicationComponent() and
   * Builder.build() have already rejected null and absent values.
   */
  private DaggerScreenComponent(ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
  }

  /**
   * Each call returns a separate, empty Builder, so setting the ApplicationComponent on one
   * builder has no effect on another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wraps the application context in a new ConnectionDetector on every call. Screens and presenter
   * factories each call this separately, so detectors multiply: ChatFragment gets one for itself
   * plus one inside each of its two presenters, three distinct objects in all. If context()
   * returns null, checkNotNull throws a NullPointerException with the quoted message, so null
   * never reaches the ConnectionDetector constructor.
   */
  private ConnectionDetector getConnectionDetector() {
    return new ConnectionDetector(Preconditions.checkNotNull(applicationComponent.context(),"Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Passes the API service, then the preferences manager, then a fresh detector, in the order the
   * AuthPresenter constructor takes them. If either component lookup returns null, a
   * NullPointerException is thrown before any presenter exists.
   */
  private AuthPresenter getAuthPresenter() {
    return new AuthPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Takes only the API service and a detector, with no preferences manager. AuthActivity,
   * MainActivity and SettingsFragment each call this, so each receives its own
   * PushSettingsPresenter rather than a shared one.
   */
  private PushSettingsPresenter getPushSettingsPresenter() {
    return new PushSettingsPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Called once for each of the three sign-up activities. Every sign-up screen therefore owns a
   * separate CheckSignUpDataPresenter with its own detector.
   */
  private CheckSignUpDataPresenter getCheckSignUpDataPresenter() {
    return new CheckSignUpDataPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Has the same three-argument shape as the auth presenter factory. Only MainActivity requests
   * it.
   */
  private NotSendCodesPresenter getNotSendCodesPresenter() {
    return new NotSendCodesPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * The only presenter here built without a ConnectionDetector. It receives just the API service
   * and the preferences manager, so MainActivity's logout presenter adds no detector to the count
   * for that screen.
   */
  private LogoutPresenter getLogoutPresenter() {
    return new LogoutPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
  }

  /**
   * MainActivity, EditProfileMainFragment and EditProfileDetailsFragment each call this and get
   * separate instances. Anything kept inside one of these presenters is not visible to the others
   * through this component.
   */
  private CheckProfileDataPresenter getCheckProfileDataPresenter() {
    return new CheckProfileDataPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Requested only by RestorePasswordActivity. It needs no preferences manager, so the only null
   * check is on the API service.
   */
  private RestorePasswordPresenter getRestorePasswordPresenter() {
    return new RestorePasswordPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Requested only by SignUpSmsConfirmActivity, which stores it in a field named presenter.
   */
  private SignUpWithSmsPresenter getSignUpWithSmsPresenter() {
    return new SignUpWithSmsPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * FragmentContactUs and InfoFragment both obtain an InfoPresenter here, each a new object with
   * its own detector.
   */
  private InfoPresenter getInfoPresenter() {
    return new InfoPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Four screens request this: ChatFragment, NewMessageFragment, FragmentScanCode and
   * FragmentManualInputCode. Each receives its own instance, so the camera-scan and manual-entry
   * fragments keep separate presenter state even when both are in use.
   */
  private ScanPresenter getScanPresenter() {
    return new ScanPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Used only by ChatFragment, alongside a separate ScanPresenter from the factory above.
   */
  private ChatPresenter getChatPresenter() {
    return new ChatPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Used only by NewMessageFragment. Like ChatPresenter, it takes the preferences manager in
   * addition to the API service and a detector.
   */
  private NewMessagePresenter getNewMessagePresenter() {
    return new NewMessagePresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private FeedBackPresenter getFeedBackPresenter() {
    return new FeedBackPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * The most widely requested presenter. The dealer, installer and client sign-up fragments,
   * AddContactFragment, EditProfileDetailsFragment and CheckoutFragment all call this, and each
   * gets a new CountryCodePresenter.
   */
  private CountryCodePresenter getCountryCodePresenter() {
    return new CountryCodePresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Requested by the same group of forms as the country-code presenter except the client sign-up
   * fragment. Each caller gets its own LocationsPresenter.
   */
  private LocationsPresenter getLocationsPresenter() {
    return new LocationsPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private HomePresenter getHomePresenter() {
    return new HomePresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * The adapter receives the context returned by the ApplicationComponent, not the fragment or
   * activity it is injected into. A new adapter is built for each FragmentHome injection.
   */
  private NewsHorizontalAdapter getNewsHorizontalAdapter() {
    return new NewsHorizontalAdapter(Preconditions.checkNotNull(applicationComponent.context(),"Cannot return null from a non-@Nullable component method"));
  }

  /**
   * ProfileFragment, AddContactFragment and CheckoutFragment each receive a separate
   * ProfilePresenter from here.
   */
  private ProfilePresenter getProfilePresenter() {
    return new ProfilePresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * ProfileFragment, ProfileFiltersFragment and ProfileFilterOptionsFragment each call this.
   * Because every call makes a new FiltersPresenter, any state a presenter keeps stays with the
   * screen that received it, and this component does not carry it between the filter screens.
   */
  private FiltersPresenter getFiltersPresenter() {
    return new FiltersPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Like the horizontal news adapter, this takes the component's context; it is built fresh for
   * each NewsFragment injection.
   */
  private NewsAdapter getNewsAdapter() {
    return new NewsAdapter(Preconditions.checkNotNull(applicationComponent.context(),"Cannot return null from a non-@Nullable component method"));
  }

  private NewsPresenter getNewsPresenter() {
    return new NewsPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private PromotionsPresenter getPromotionsPresenter() {
    return new PromotionsPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private AddContactPresenter getAddContactPresenter() {
    return new AddContactPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private RemoveContactPresenter getRemoveContactPresenter() {
    return new RemoveContactPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private ScanPickSpkPresenter getScanPickSpkPresenter() {
    return new ScanPickSpkPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private UserDetailsHistoryPresenter getUserDetailsHistoryPresenter() {
    return new UserDetailsHistoryPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private EditProfilePresenter getEditProfilePresenter() {
    return new EditProfilePresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private ProductsPresenter getProductsPresenter() {
    return new ProductsPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * ProductsFragment and ProductDetailsFragment each get their own ProductsAmountPresenter, so the
   * list and detail screens do not share one instance.
   */
  private ProductsAmountPresenter getProductsAmountPresenter() {
    return new ProductsAmountPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private ProductDetailsPresenter getProductDetailsPresenter() {
    return new ProductDetailsPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private CartPresenter getCartPresenter() {
    return new CartPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private CheckoutPresenter getCheckoutPresenter() {
    return new CheckoutPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  private CatalogPresenter getCatalogPresenter() {
    return new CatalogPresenter(Preconditions.checkNotNull(applicationComponent.apiRequestService(),"Cannot return null from a non-@Nullable component method"), getConnectionDetector());
  }

  /**
   * Fills the fragment's fields in place; the private injector returns the same instance, and that
   * return value is discarded. Java chooses among these overloads by the argument's compile-time
   * type. A reference typed as a supertype therefore selects the supertype's overload, or fails to
   * compile if no overload matches.
   */
  @Override
  public void inject(AddContactFragment addContactFragment) {
    injectAddContactFragment(addContactFragment);
  }

  /**
   * Passing the same activity twice reassigns every field with newly built objects, replacing the
   * previous presenters and detector.
   */
  @Override
  public void inject(AuthActivity authActivity) {
    injectAuthActivity(authActivity);
  }

  @Override
  public void inject(CartFragment cartFragment) {
    injectCartFragment(cartFragment);
  }

  @Override
  public void inject(CatalogFragment catalogFragment) {
    injectCatalogFragment(catalogFragment);
  }

  @Override
  public void inject(ChatFragment chatFragment) {
    injectChatFragment(chatFragment);
  }

  @Override
  public void inject(CheckoutFragment checkoutFragment) {
    injectCheckoutFragment(checkoutFragment);
  }

  @Override
  public void inject(CheckoutSuccessFragment checkoutSuccessFragment) {
    injectCheckoutSuccessFragment(checkoutSuccessFragment);
  }

  /**
   * Leaves the fragment unchanged, because this component sets no fields on ClientProfileFragment.
   * Calling it has no effect beyond the method call itself.
   */
  @Override
  public void inject(ClientProfileFragment clientProfileFragment) {
  }

  /**
   * Also empty: DateRangeFragment receives nothing from this component.
   */
  @Override
  public void inject(DateRangeFragment dateRangeFragment) {
  }

  /**
   * Routed through the shared profile-items injector, so this screen receives only the preferences
   * manager.
   */
  @Override
  public void inject(DealersListFragment dealersListFragment) {
    injectDealersListFragment(dealersListFragment);
  }

  @Override
  public void inject(EditProfileDetailsFragment editProfileDetailsFragment) {
    injectEditProfileDetailsFragment(editProfileDetailsFragment);
  }

  @Override
  public void inject(EditProfileMainFragment editProfileMainFragment) {
    injectEditProfileMainFragment(editProfileMainFragment);
  }

  @Override
  public void inject(FeedBackFragment feedBackFragment) {
    injectFeedBackFragment(feedBackFragment);
  }

  @Override
  public void inject(FragmentContactUs fragmentContactUs) {
    injectFragmentContactUs(fragmentContactUs);
  }

  /**
   * FragmentHome is the only screen here whose injected adapter needs the component's context. See
   * injectFragmentHome for the order in which its fields are set.
   */
  @Override
  public void inject(FragmentHome fragmentHome) {
    injectFragmentHome(fragmentHome);
  }

  @Override
  public void inject(FragmentManualInputCode fragmentManualInputCode) {
    injectFragmentManualInputCode(fragmentManualInputCode);
  }

  @Override
  public void inject(FragmentScanCode fragmentScanCode) {
    injectFragmentScanCode(fragmentScanCode);
  }

  @Override
  public void inject(HistoryListFragment historyListFragment) {
    injectHistoryListFragment(historyListFragment);
  }

  /**
   * Empty: InfoAboutCompanyFragment gets no fields from this component.
   */
  @Override
  public void inject(InfoAboutCompanyFragment infoAboutCompanyFragment) {
  }

  /**
   * Empty as well; InfoContactsFragment is accepted but left unchanged.
   */
  @Override
  public void inject(InfoContactsFragment infoContactsFragment) {
  }

  @Override
  public void inject(InfoFragment infoFragment) {
    injectInfoFragment(infoFragment);
  }

  @Override
  public void inject(InstallersListFragment installersListFragment) {
    injectInstallersListFragment(installersListFragment);
  }

  /**
   * MainActivity receives the most presenters of any activity; injectMainActivity shows the
   * resulting detector count.
   */
  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(NewMessageFragment newMessageFragment) {
    injectNewMessageFragment(newMessageFragment);
  }

  @Override
  public void inject(NewsFragment newsFragment) {
    injectNewsFragment(newsFragment);
  }

  @Override
  public void inject(OpenMediaFragment openMediaFragment) {
    injectOpenMediaFragment(openMediaFragment);
  }

  @Override
  public void inject(ProductDetailsFragment productDetailsFragment) {
    injectProductDetailsFragment(productDetailsFragment);
  }

  @Override
  public void inject(ProductsFragment productsFragment) {
    injectProductsFragment(productsFragment);
  }

  @Override
  public void inject(ProfileFilterOptionsFragment profileFilterOptionsFragment) {
    injectProfileFilterOptionsFragment(profileFilterOptionsFragment);
  }

  @Override
  public void inject(ProfileFiltersFragment profileFiltersFragment) {
    injectProfileFiltersFragment(profileFiltersFragment);
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    injectProfileFragment(profileFragment);
  }

  @Override
  public void inject(PromotionsFragment promotionsFragment) {
    injectPromotionsFragment(promotionsFragment);
  }

  @Override
  public void inject(RemoveContactsFragment removeContactsFragment) {
    injectRemoveContactsFragment(removeContactsFragment);
  }

  @Override
  public void inject(RestorePasswordActivity restorePasswordActivity) {
    injectRestorePasswordActivity(restorePasswordActivity);
  }

  @Override
  public void inject(ScanPickSpkFragment scanPickSpkFragment) {
    injectScanPickSpkFragment(scanPickSpkFragment);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  @Override
  public void inject(SignUpClientActivity signUpClientActivity) {
    injectSignUpClientActivity(signUpClientActivity);
  }

  /**
   * SignUpClientFragment receives only a country-code presenter, unlike the dealer and installer
   * fragments, which also get a locations presenter.
   */
  @Override
  public void inject(SignUpClientFragment signUpClientFragment) {
    injectSignUpClientFragment(signUpClientFragment);
  }

  @Override
  public void inject(SignUpDealerActivity signUpDealerActivity) {
    injectSignUpDealerActivity(signUpDealerActivity);
  }

  @Override
  public void inject(SignUpDealerFragment signUpDealerFragment) {
    injectSignUpDealerFragment(signUpDealerFragment);
  }

  @Override
  public void inject(SignUpInstallerActivity signUpInstallerActivity) {
    injectSignUpInstallerActivity(signUpInstallerActivity);
  }

  @Override
  public void inject(SignUpInstallerFragment signUpInstallerFragment) {
    injectSignUpInstallerFragment(signUpInstallerFragment);
  }

  @Override
  public void inject(SignUpSmsConfirmActivity signUpSmsConfirmActivity) {
    injectSignUpSmsConfirmActivity(signUpSmsConfirmActivity);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(TermsActivity termsActivity) {
    injectTermsActivity(termsActivity);
  }

  @Override
  public void inject(TutorialActivity tutorialActivity) {
    injectTutorialActivity(tutorialActivity);
  }

  @Override
  public void inject(UserDetailsHistoryFragment userDetailsHistoryFragment) {
    injectUserDetailsHistoryFragment(userDetailsHistoryFragment);
  }

  /**
   * Sets only the two fields declared on the BaseActivity side: a new detector first, then the
   * preferences manager. If the preferences lookup throws, the detector has already been assigned,
   * so the activity is left partly filled.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    // checkNotNull turns a null from sharedPreferencesManager() into a NullPointerException here.
    // Without it, null would be assigned silently and only fail later, wherever the activity first
    // uses the field.
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Fills the BaseActivity fields first, then the two AuthActivity presenters. That gives three
   * ConnectionDetector objects in total: one on the activity and one inside each presenter, none
   * of them shared.
   */
  private AuthActivity injectAuthActivity(AuthActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    AuthActivity_MembersInjector.injectAuthPresenter(instance, getAuthPresenter());
    AuthActivity_MembersInjector.injectPushSettingsPresenter(instance, getPushSettingsPresenter());
    return instance;
  }

  /**
   * Same base fields as every activity, plus the SMS sign-up presenter. The presenter's own
   * detector is separate from the activity's.
   */
  private SignUpSmsConfirmActivity injectSignUpSmsConfirmActivity(SignUpSmsConfirmActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    SignUpSmsConfirmActivity_MembersInjector.injectPresenter(instance, getSignUpWithSmsPresenter());
    return instance;
  }

  /**
   * The dealer, installer and client sign-up activities have identical bodies. Each sets the base
   * fields and then a CheckSignUpDataPresenter through the shared BaseSignUpActivity injector, so
   * a new field added to that base class needs to be set in all three methods.
   */
  private SignUpDealerActivity injectSignUpDealerActivity(SignUpDealerActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    BaseSignUpActivity_MembersInjector.injectCheckSignUpDataPresenter(instance, getCheckSignUpDataPresenter());
    return instance;
  }

  private SignUpInstallerActivity injectSignUpInstallerActivity(SignUpInstallerActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    BaseSignUpActivity_MembersInjector.injectCheckSignUpDataPresenter(instance, getCheckSignUpDataPresenter());
    return instance;
  }

  private SignUpClientActivity injectSignUpClientActivity(SignUpClientActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    BaseSignUpActivity_MembersInjector.injectCheckSignUpDataPresenter(instance, getCheckSignUpDataPresenter());
    return instance;
  }

  /**
   * Worked count: the activity's own detector plus one each in the NotSendCodes, PushSettings and
   * CheckProfileData presenters makes four detectors. LogoutPresenter adds none. If a later lookup
   * throws, the presenters already assigned above it stay set.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectNotSendCodesPresenter(instance, getNotSendCodesPresenter());
    MainActivity_MembersInjector.injectPushSettingsPresenter(instance, getPushSettingsPresenter());
    MainActivity_MembersInjector.injectLogoutPresenter(instance, getLogoutPresenter());
    MainActivity_MembersInjector.injectCheckProfileDataPresenter(instance, getCheckProfileDataPresenter());
    return instance;
  }

  /**
   * Base fields first, then a RestorePasswordPresenter carrying its own detector.
   */
  private RestorePasswordActivity injectRestorePasswordActivity(RestorePasswordActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    RestorePasswordActivity_MembersInjector.injectRestorePasswordPresenter(instance, getRestorePasswordPresenter());
    return instance;
  }

  /**
   * TutorialActivity and TermsActivity receive nothing beyond the two BaseActivity fields.
   */
  private TutorialActivity injectTutorialActivity(TutorialActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private TermsActivity injectTermsActivity(TermsActivity instance) {
    BaseActivity_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    BaseActivity_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * This fragment gets no detector field of its own; the only one it holds comes indirectly,
   * inside the InfoPresenter.
   */
  private FragmentContactUs injectFragmentContactUs(FragmentContactUs instance) {
    FragmentContactUs_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    FragmentContactUs_MembersInjector.injectPresenter(instance, getInfoPresenter());
    return instance;
  }

  /**
   * Only a preferences manager and a detector, with no presenter. This is one of the few fragments
   * that receives a detector directly.
   */
  private OpenMediaFragment injectOpenMediaFragment(OpenMediaFragment instance) {
    OpenMediaFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    OpenMediaFragment_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    return instance;
  }

  /**
   * Worked count: the fragment's own detector plus one in the ScanPresenter and one in the
   * ChatPresenter gives three. Each presenter also receives the preferences manager, as the
   * fragment does.
   */
  private ChatFragment injectChatFragment(ChatFragment instance) {
    ChatFragment_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    ChatFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    ChatFragment_MembersInjector.injectScanPresenter(instance, getScanPresenter());
    ChatFragment_MembersInjector.injectChatPresenter(instance, getChatPresenter());
    return instance;
  }

  /**
   * Same dependencies as ChatFragment but in a different order: the preferences manager is
   * assigned last. A null from that lookup therefore leaves the detector and both presenters
   * already set.
   */
  private NewMessageFragment injectNewMessageFragment(NewMessageFragment instance) {
    NewMessageFragment_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    NewMessageFragment_MembersInjector.injectScanPresenter(instance, getScanPresenter());
    NewMessageFragment_MembersInjector.injectNewMessagePresenter(instance, getNewMessagePresenter());
    NewMessageFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The preferences manager is set before the detector and presenter, so a failure in that lookup
   * leaves no fields assigned on this fragment.
   */
  private FeedBackFragment injectFeedBackFragment(FeedBackFragment instance) {
    FeedBackFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    FeedBackFragment_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    FeedBackFragment_MembersInjector.injectFeedBackPresenter(instance, getFeedBackPresenter());
    return instance;
  }

  /**
   * Gets neither the preferences manager nor a detector of its own; its only access to
   * connectivity checks is through the detectors inside the two presenters.
   */
  private SignUpDealerFragment injectSignUpDealerFragment(SignUpDealerFragment instance) {
    SignUpDealerFragment_MembersInjector.injectCountryCodePresenter(instance, getCountryCodePresenter());
    SignUpDealerFragment_MembersInjector.injectLocationsPresenter(instance, getLocationsPresenter());
    return instance;
  }

  /**
   * The adapter is built after the presenter. Because both are created here, the fragment receives
   * them already constructed and does not have to create either itself.
   */
  private FragmentHome injectFragmentHome(FragmentHome instance) {
    FragmentHome_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    FragmentHome_MembersInjector.injectPresenter(instance, getHomePresenter());
    FragmentHome_MembersInjector.injectNewsHorizontalAdapter(instance, getNewsHorizontalAdapter());
    return instance;
  }

  /**
   * Gets a new ScanPresenter, distinct from the one given to FragmentManualInputCode below.
   */
  private FragmentScanCode injectFragmentScanCode(FragmentScanCode instance) {
    FragmentScanCode_MembersInjector.injectPresenter(instance, getScanPresenter());
    FragmentScanCode_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Mirrors FragmentScanCode field for field, but with its own ScanPresenter instance.
   */
  private FragmentManualInputCode injectFragmentManualInputCode(FragmentManualInputCode instance) {
    FragmentManualInputCode_MembersInjector.injectPresenter(instance, getScanPresenter());
    FragmentManualInputCode_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives a ProfilePresenter and a FiltersPresenter, each with its own detector, plus the
   * shared-lookup preferences manager.
   */
  private ProfileFragment injectProfileFragment(ProfileFragment instance) {
    ProfileFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    ProfileFragment_MembersInjector.injectPresenter(instance, getProfilePresenter());
    ProfileFragment_MembersInjector.injectFiltersPresenter(instance, getFiltersPresenter());
    return instance;
  }

  /**
   * InstallersListFragment, HistoryListFragment and DealersListFragment all use the
   * BaseProfileItemsFragment injector and receive only the preferences manager.
   */
  private InstallersListFragment injectInstallersListFragment(InstallersListFragment instance) {
    BaseProfileItemsFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private HistoryListFragment injectHistoryListFragment(HistoryListFragment instance) {
    BaseProfileItemsFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private DealersListFragment injectDealersListFragment(DealersListFragment instance) {
    BaseProfileItemsFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The adapter is assigned before the presenter; neither needs the preferences manager.
   */
  private NewsFragment injectNewsFragment(NewsFragment instance) {
    NewsFragment_MembersInjector.injectNewsAdapter(instance, getNewsAdapter());
    NewsFragment_MembersInjector.injectPresenter(instance, getNewsPresenter());
    return instance;
  }

  /**
   * Takes its own PushSettingsPresenter, separate from the ones given to AuthActivity and
   * MainActivity.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    SettingsFragment_MembersInjector.injectPushSettingsPresenter(instance, getPushSettingsPresenter());
    return instance;
  }

  /**
   * The fragment's directly injected detector and the one inside its InfoPresenter are two
   * different objects.
   */
  private InfoFragment injectInfoFragment(InfoFragment instance) {
    InfoFragment_MembersInjector.injectPresenter(instance, getInfoPresenter());
    InfoFragment_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    return instance;
  }

  /**
   * PromotionsAdapter is created directly with no arguments, so it gets no context, unlike the
   * news adapters built by the factories above.
   */
  private PromotionsFragment injectPromotionsFragment(PromotionsFragment instance) {
    PromotionsFragment_MembersInjector.injectPromotionsAdapter(instance, new PromotionsAdapter());
    PromotionsFragment_MembersInjector.injectPresenter(instance, getPromotionsPresenter());
    return instance;
  }

  /**
   * Worked count: the four presenters each bring their own detector, giving four detectors for
   * this fragment although it has no detector field itself. The preferences lookup runs first, so
   * a null there stops injection before any presenter is built.
   */
  private AddContactFragment injectAddContactFragment(AddContactFragment instance) {
    AddContactFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    AddContactFragment_MembersInjector.injectAddContactPresenter(instance, getAddContactPresenter());
    AddContactFragment_MembersInjector.injectCountryCodePresenter(instance, getCountryCodePresenter());
    AddContactFragment_MembersInjector.injectProfilePresenter(instance, getProfilePresenter());
    AddContactFragment_MembersInjector.injectLocationsPresenter(instance, getLocationsPresenter());
    return instance;
  }

  /**
   * The adapter is created with no arguments and assigned first, then the preferences manager and
   * the presenter.
   */
  private RemoveContactsFragment injectRemoveContactsFragment(RemoveContactsFragment instance) {
    RemoveContactsFragment_MembersInjector.injectRemoveContactsAdapter(instance, new RemoveContactsAdapter());
    RemoveContactsFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    RemoveContactsFragment_MembersInjector.injectPresenter(instance, getRemoveContactPresenter());
    return instance;
  }

  /**
   * Sets the preferences manager, then a ScanPickSpkPresenter with its own detector.
   */
  private ScanPickSpkFragment injectScanPickSpkFragment(ScanPickSpkFragment instance) {
    ScanPickSpkFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    ScanPickSpkFragment_MembersInjector.injectPresenter(instance, getScanPickSpkPresenter());
    return instance;
  }

  /**
   * The history adapter is built with no arguments and set before the presenter.
   */
  private UserDetailsHistoryFragment injectUserDetailsHistoryFragment(UserDetailsHistoryFragment instance) {
    UserDetailsHistoryFragment_MembersInjector.injectAdapter(instance, new UserDetailsHistoryAdapter());
    UserDetailsHistoryFragment_MembersInjector.injectPresenter(instance, getUserDetailsHistoryPresenter());
    return instance;
  }

  /**
   * Holds its own CheckProfileDataPresenter, separate from the one in EditProfileDetailsFragment,
   * so the two edit screens do not share that presenter.
   */
  private EditProfileMainFragment injectEditProfileMainFragment(EditProfileMainFragment instance) {
    EditProfileMainFragment_MembersInjector.injectCheckProfileDataPresenter(instance, getCheckProfileDataPresenter());
    EditProfileMainFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Worked count: four presenters, each with its own detector, makes four detectors. No
   * preferences manager is set on this fragment directly; only the EditProfilePresenter inside it
   * receives one.
   */
  private EditProfileDetailsFragment injectEditProfileDetailsFragment(EditProfileDetailsFragment instance) {
    EditProfileDetailsFragment_MembersInjector.injectEditProfilePresenter(instance, getEditProfilePresenter());
    EditProfileDetailsFragment_MembersInjector.injectLocationsPresenter(instance, getLocationsPresenter());
    EditProfileDetailsFragment_MembersInjector.injectCountryCodePresenter(instance, getCountryCodePresenter());
    EditProfileDetailsFragment_MembersInjector.injectCheckProfileDataPresenter(instance, getCheckProfileDataPresenter());
    return instance;
  }

  /**
   * Builds its FiltersPresenter before the adapter; the presenter is separate from the one in
   * ProfileFilterOptionsFragment.
   */
  private ProfileFiltersFragment injectProfileFiltersFragment(ProfileFiltersFragment instance) {
    ProfileFiltersFragment_MembersInjector.injectPresenter(instance, getFiltersPresenter());
    ProfileFiltersFragment_MembersInjector.injectFiltersAdapter(instance, new FiltersAdapter());
    return instance;
  }

  /**
   * Same pattern as ProfileFiltersFragment, with a FilterOptionsAdapter and a separate
   * FiltersPresenter.
   */
  private ProfileFilterOptionsFragment injectProfileFilterOptionsFragment(ProfileFilterOptionsFragment instance) {
    ProfileFilterOptionsFragment_MembersInjector.injectPresenter(instance, getFiltersPresenter());
    ProfileFilterOptionsFragment_MembersInjector.injectFilterOptionsAdapter(instance, new FilterOptionsAdapter());
    return instance;
  }

  /**
   * Worked count: the fragment's own detector plus those inside ProductsPresenter and
   * ProductsAmountPresenter makes three detectors.
   */
  private ProductsFragment injectProductsFragment(ProductsFragment instance) {
    ProductsFragment_MembersInjector.injectPresenter(instance, getProductsPresenter());
    ProductsFragment_MembersInjector.injectProductsAdapter(instance, new ProductsAdapter());
    ProductsFragment_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    ProductsFragment_MembersInjector.injectProductsAmountPresenter(instance, getProductsAmountPresenter());
    return instance;
  }

  /**
   * Also three detectors: one each in the details and amount presenters and one set directly. The
   * preferences manager is set last, so if its lookup fails every other field is already assigned.
   */
  private ProductDetailsFragment injectProductDetailsFragment(ProductDetailsFragment instance) {
    ProductDetailsFragment_MembersInjector.injectPresenter(instance, getProductDetailsPresenter());
    ProductDetailsFragment_MembersInjector.injectProductsAmountPresenter(instance, getProductsAmountPresenter());
    ProductDetailsFragment_MembersInjector.injectParamsAdapter(instance, new ParamsAdapter());
    ProductDetailsFragment_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    ProductDetailsFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The adapter is made with no arguments; the detector count is two, one on the fragment and one
   * inside CartPresenter.
   */
  private CartFragment injectCartFragment(CartFragment instance) {
    CartFragment_MembersInjector.injectCartAdapter(instance, new CartAdapter());
    CartFragment_MembersInjector.injectCartPresenter(instance, getCartPresenter());
    CartFragment_MembersInjector.injectConnectionDetector(instance, getConnectionDetector());
    CartFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives four presenters and no direct detector or preferences manager, so its four detectors
   * all live inside those presenters.
   */
  private CheckoutFragment injectCheckoutFragment(CheckoutFragment instance) {
    CheckoutFragment_MembersInjector.injectProfilePresenter(instance, getProfilePresenter());
    CheckoutFragment_MembersInjector.injectCheckoutPresenter(instance, getCheckoutPresenter());
    CheckoutFragment_MembersInjector.injectLocationsPresenter(instance, getLocationsPresenter());
    CheckoutFragment_MembersInjector.injectCountryCodePresenter(instance, getCountryCodePresenter());
    return instance;
  }

  /**
   * Only an adapter is set; this screen receives no presenter, detector or preferences manager.
   */
  private CheckoutSuccessFragment injectCheckoutSuccessFragment(CheckoutSuccessFragment instance) {
    CheckoutSuccessFragment_MembersInjector.injectCheckoutSuccessProductsAdapter(instance, new CheckoutSuccessProductsAdapter());
    return instance;
  }

  private SignUpInstallerFragment injectSignUpInstallerFragment(SignUpInstallerFragment instance) {
    SignUpInstallerFragment_MembersInjector.injectCountryCodePresenter(instance, getCountryCodePresenter());
    SignUpInstallerFragment_MembersInjector.injectLocationsPresenter(instance, getLocationsPresenter());
    return instance;
  }

  /**
   * The fragment's field named presenter is filled with a CountryCodePresenter, the only
   * dependency this fragment receives.
   */
  private SignUpClientFragment injectSignUpClientFragment(SignUpClientFragment instance) {
    SignUpClientFragment_MembersInjector.injectPresenter(instance, getCountryCodePresenter());
    return instance;
  }

  /**
   * Sets the preferences manager before building the CatalogPresenter, so a null from that lookup
   * stops injection before the presenter is created.
   */
  private CatalogFragment injectCatalogFragment(CatalogFragment instance) {
    CatalogFragment_MembersInjector.injectSharedPreferencesManager(instance, Preconditions.checkNotNull(applicationComponent.sharedPreferencesManager(),"Cannot return null from a non-@Nullable component method"));
    CatalogFragment_MembersInjector.injectCatalogPresenter(instance, getCatalogPresenter());
    return instance;
  }

  /**
   * Collects the single required ApplicationComponent before any component exists; it has no other
   * settings.
   */
  public static final class Builder {
    /**
     * Stays null until applicationComponent() is called, and build() refuses to proceed while it
     * is null.
     */
    private ApplicationComponent applicationComponent;

    /**
     * Private so that a Builder is obtained only through DaggerScreenComponent.builder().
     */
    private Builder() {
    }

    /**
     * Each call creates a new component around the stored ApplicationComponent. A builder can be
     * reused, and every component it produces shares that one ApplicationComponent.
     */
    public ScreenComponent build() {
      // Throws an IllegalStateException naming ApplicationComponent when the setter was never
      // called, rather than letting a null reach the constructor.
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerScreenComponent(applicationComponent);
    }

    /**
     * Returns this so calls can be chained. Calling it again replaces the earlier value, and the
     * last value set is the one build() uses.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // A null argument throws a NullPointerException immediately, so the only way build() fails
      // is if this setter was never called at all.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
