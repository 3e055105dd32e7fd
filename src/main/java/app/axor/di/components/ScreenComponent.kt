/*
 * Dagger component that fills injected fields in the app's activities and fragments, getting the
 * context, preferences manager and API service from the application component. The generated
 * builder must be given a built ApplicationComponent, and the application's
 * getApplicationComponent returns null until its onCreate has run. Each screen calls its own
 * inject overload before reading any injected field, because those fields stay unset until that
 * call.
 */
package app.axor.di.components

import app.axor.utils.ScreenScope
import app.axor.view.activities.AuthActivity
import app.axor.view.activities.MainActivity
import app.axor.view.activities.RestorePasswordActivity
import app.axor.view.activities.SignUpClientActivity
import app.axor.view.activities.SignUpDealerActivity
import app.axor.view.activities.SignUpInstallerActivity
import app.axor.view.activities.SignUpSmsConfirmActivity
import app.axor.view.activities.SplashActivity
import app.axor.view.activities.TermsActivity
import app.axor.view.activities.TutorialActivity
import app.axor.view.fragments.AddContactFragment
import app.axor.view.fragments.CartFragment
import app.axor.view.fragments.CatalogFragment
import app.axor.view.fragments.ChatFragment
import app.axor.view.fragments.CheckoutFragment
import app.axor.view.fragments.CheckoutSuccessFragment
import app.axor.view.fragments.ClientProfileFragment
import app.axor.view.fragments.DateRangeFragment
import app.axor.view.fragments.DealersListFragment
import app.axor.view.fragments.EditProfileDetailsFragment
import app.axor.view.fragments.EditProfileMainFragment
import app.axor.view.fragments.FeedBackFragment
import app.axor.view.fragments.FragmentContactUs
import app.axor.view.fragments.FragmentHome
import app.axor.view.fragments.FragmentManualInputCode
import app.axor.view.fragments.FragmentScanCode
import app.axor.view.fragments.HistoryListFragment
import app.axor.view.fragments.InfoAboutCompanyFragment
import app.axor.view.fragments.InfoContactsFragment
import app.axor.view.fragments.InfoFragment
import app.axor.view.fragments.InstallersListFragment
import app.axor.view.fragments.NewMessageFragment
import app.axor.view.fragments.NewsFragment
import app.axor.view.fragments.OpenMediaFragment
import app.axor.view.fragments.ProductDetailsFragment
import app.axor.view.fragments.ProductsFragment
import app.axor.view.fragments.ProfileFilterOptionsFragment
import app.axor.view.fragments.ProfileFiltersFragment
import app.axor.view.fragments.ProfileFragment
import app.axor.view.fragments.PromotionsFragment
import app.axor.view.fragments.RemoveContactsFragment
import app.axor.view.fragments.ScanPickSpkFragment
import app.axor.view.fragments.SettingsFragment
import app.axor.view.fragments.SignUpClientFragment
import app.axor.view.fragments.SignUpDealerFragment
import app.axor.view.fragments.SignUpInstallerFragment
import app.axor.view.fragments.UserDetailsHistoryFragment

import dagger.Component

/**
 * Bindings marked with ScreenScope are created once per ScreenComponent instance, so screens that
 * share an instance also share those objects, while singletons from the application component are
 * shared by all.
 */
@ScreenScope
@Component(
        dependencies = [
            (ApplicationComponent::class)
        ]
)
interface ScreenComponent {
    /**
     * Each overload injects the members of exactly its declared class, chosen by static type, so
     * passing a subclass sets only the fields its declared class knows about; a class with no
     * overload here cannot be injected through this component.
     */
    fun inject(termsActivity: TermsActivity)
    fun inject(signUpClientActivity: SignUpClientActivity)
    fun inject(signUpDealerActivity: SignUpDealerActivity)
    fun inject(signUpInstallerActivity: SignUpInstallerActivity)
    fun inject(signUpSmsConfirmActivity: SignUpSmsConfirmActivity)
    fun inject(tutorialActivity: TutorialActivity)
    fun inject(authActivity: AuthActivity)
    /**
     * Fragment overloads sit beside the activity ones and are chosen by argument type, so their
     * order here does not matter.
     */
    fun inject(signUpClientFragment: SignUpClientFragment)
    fun inject(signUpDealerFragment: SignUpDealerFragment)
    fun inject(signUpInstallerFragment: SignUpInstallerFragment)
    fun inject(recoverPasswordActivity: RestorePasswordActivity)
    /**
     * Injecting an activity does not reach the fragments it hosts; each fragment below needs its
     * own call.
     */
    fun inject(mainActivity: MainActivity)
    fun inject(fragmentHome: FragmentHome)
    fun inject(fragmentScanCode: FragmentScanCode)
    fun inject(fragmentManualInputCode: FragmentManualInputCode)
    fun inject(profileFragment: ProfileFragment)
    fun inject(dateRangeFragment: DateRangeFragment)
    fun inject(profileFiltersFragment: ProfileFiltersFragment)
    fun inject(profileFilterOptionsFragment: ProfileFilterOptionsFragment)
    fun inject(addContactFragment: AddContactFragment)
    fun inject(removeContactsFragment: RemoveContactsFragment)
    fun inject(contactsFragment: FragmentContactUs)
    fun inject(settingsFragment: SettingsFragment)
    fun inject(editProfileMainFragment: EditProfileMainFragment)
    fun inject(editProfileDetailsFragment: EditProfileDetailsFragment)
    fun inject(clientProfileFragment: ClientProfileFragment)
    fun inject(userDetailsHistoryFragment: UserDetailsHistoryFragment)
    fun inject(historyListFragment: HistoryListFragment)
    fun inject(productsFragment: ProductsFragment)
    fun inject(infoFragment: InfoFragment)
    fun inject(infoAboutCompanyFragment: InfoAboutCompanyFragment)
    fun inject(infoContactsFragment: InfoContactsFragment)
    fun inject(promotionsFragment: PromotionsFragment)
    fun inject(newsFragment: NewsFragment)
    fun inject(feedbackForAdminFragment: FeedBackFragment)
    fun inject(productDetailsFragment: ProductDetailsFragment)
    fun inject(openMediaFragment: OpenMediaFragment)
    fun inject(scanPickSpkFragment: ScanPickSpkFragment)
    fun inject(splashActivity: SplashActivity)
    fun inject(catalogFragment: CatalogFragment)
    fun inject(installersListFragment: InstallersListFragment)
    fun inject(dealersListFragment: DealersListFragment)
    fun inject(cartFragment: CartFragment)
    fun inject(checkoutFragment: CheckoutFragment)
    fun inject(checkoutSuccessFragment: CheckoutSuccessFragment)
    fun inject(chatFragment: ChatFragment)
    fun inject(newMessageFragment: NewMessageFragment)
}
