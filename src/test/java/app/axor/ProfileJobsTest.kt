/*
 * Robolectric tests of the profile area: profile pages, history paging, a contact's history,
 * filters, invites and contacts, and edit profile. The small helpers build on one another. v() and
 * text() find views in a fragment. await() waits for a fragment of a given type, with a view, on
 * top. openProfile() reaches the profile from the home card, page() picks a child page of the
 * profile, and row() waits for a list row that shows a text. Filters go through openFilter(), then
 * pickAndApply(), then a tap on the filter list's apply button. Edit profile goes through
 * openEditProfile(), then section(), save() and saved(). Results are checked through
 * ProfileFragment's fields, shown texts and the latest toast.
 */
package app.axor

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CalendarView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.axor.managers.SharedPreferencesManager
import app.axor.view.activities.MainActivity
import app.axor.view.fragments.AddContactFragment
import app.axor.view.fragments.ClientProfileFragment
import app.axor.view.fragments.DateRangeFragment
import app.axor.view.fragments.DealersListFragment
import app.axor.view.fragments.EditProfileDetailsFragment
import app.axor.view.fragments.EditProfileMainFragment
import app.axor.view.fragments.FragmentHome
import app.axor.view.fragments.HistoryListFragment
import app.axor.view.fragments.InstallersListFragment
import app.axor.view.fragments.ProfileFilterOptionsFragment
import app.axor.view.fragments.ProfileFiltersFragment
import app.axor.view.fragments.ProfileFragment
import app.axor.view.fragments.RemoveContactsFragment
import app.axor.view.fragments.SettingsFragment
import app.axor.view.fragments.UserDetailsHistoryFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

/** Profile pages, history, a contact's history, filters, contacts and invites, edit profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    /**
     * requireView throws if the fragment has no view yet, which is why await() also checks for a
     * view.
     */
    private fun Fragment.v(id: Int): View = requireView().findViewById(id)
    private fun Fragment.text(id: Int) = (v(id) as TextView).text.toString()

    /**
     * The type check and the view check together make the returned fragment ready for v() at once.
     * The type T is often inferred from the caller's return type.
     */
    private inline fun <reified T : Fragment> MainActivity.await(): T {
        waitUntil { top().let { it is T && it.view != null } }
        return top() as T
    }

    private fun openProfile(main: MainActivity): ProfileFragment {
        main.await<FragmentHome>().v(R.id.cardGoToProfile).performClick()
        val profile = main.await<ProfileFragment>()
        // Both userInfo and historyEntity have to be loaded, because the tests read them straight
        // after this returns.
        waitUntil { profile.userInfo != null && profile.historyEntity != null }
        return profile
    }

    /**
     * single() throws when there is no page of type T or more than one, so a wrong profile kind
     * fails here.
     */
    private inline fun <reified T : Fragment> ProfileFragment.page(): T =
        childFragmentManager.fragments.filterIsInstance<T>().single()

    private fun Fragment.list(id: Int = R.id.profileItemsRecycler) = v(id) as RecyclerView

    /** The row of [list] that shows [text], once the list shows it. */
    private fun row(list: RecyclerView, text: String): View {
        // Only the children that are currently laid out are searched, so a row that is off-screen
        // is never found. When several rows match, the first one is returned.
        waitUntil { (0 until list.childCount).any { text in shownTexts(list.getChildAt(it)) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in shownTexts(it) }
    }

    /**
     * Null when no toast has been shown since the last reset.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun dealerProfileShowsCardInstallersAndHistory() {
        val profile = openProfile(signIn("dealer@example.com", "dealer123"))
        val card = shownTexts(profile.v(R.id.cardInfoProfile))
        // Passing the card's texts as the failure message shows what was actually on the card.
        assertTrue(card.toString(), "Коваленко Олександр Петрович" in card && "Ваш ID: 700101" in card)
        val tabs = profile.v(R.id.profilePagerTabLayout) as TabLayout
        assertEquals(listOf("Монтажники", "Історія"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        row(profile.page<InstallersListFragment>().list(), "Бондаренко Андрій Іванович")
        row(profile.page<HistoryListFragment>().list(), "Моє сканування")
    }

    @Test
    fun clientProfileShowsPromotionWinnersAndDraws() {
        val profile = openProfile(signIn("user@example.com", "user123"))
        val page = profile.page<ClientProfileFragment>()
        waitUntil { page.v(R.id.promotionItemParentView).isShown }
        assertEquals("Подвійні бали за коди K-3", page.text(R.id.promotionItemTitle))
        row(page.list(R.id.winnersRecycler), "500")
        assertTrue(page.v(R.id.progressingContainer).isShown && page.v(R.id.participantsContainer).isShown)
        // For a client profile, both the pager tabs and the filters are hidden.
        assertTrue(!profile.v(R.id.profilePagerTabsContainer).isShown && !profile.v(R.id.profileFiltersContainer).isShown)
        pullDown(profile.v(R.id.profileSwipeRefresh) as SwipeRefreshLayout)
        settle()
        // After a pull to refresh, the winners list still has a single item decoration.
        assertEquals(1, page.list(R.id.winnersRecycler).itemDecorationCount)
    }

    @Test
    fun historyLoadsTheNextPageOnScroll() {
        val profile = openProfile(signIn("dealer@example.com", "dealer123"))
        (profile.v(R.id.profilePagerTabLayout) as TabLayout).getTabAt(1)!!.select()
        val list = profile.page<HistoryListFragment>().list()
        // The total comes from historyEntity. It has to be above 20, so at least one more page is
        // needed after the first 20 items.
        val total = profile.historyEntity!!.count!!.toInt()
        assertTrue(total > 20)
        waitUntil { list.adapter!!.itemCount == 20 }
        list.smoothScrollToPosition(19)
        // Each poll advances the main looper by 50 ms, so the smooth scroll moves on and triggers
        // the next page, until the list holds every entry.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); list.adapter!!.itemCount == total }
    }

    @Test
    fun contactHistoryOpensFromTheInstallerRow() {
        val main = signIn("dealer@example.com", "dealer123")
        val profile = openProfile(main)
        val list = profile.page<InstallersListFragment>().list()
        // The header click expands the row. The row is looked up again on each step because the
        // views bound to it can change after the expansion.
        row(list, "Бондаренко Андрій Іванович").findViewById<View>(R.id.headerContainer).performClick()
        waitUntil { row(list, "Бондаренко Андрій Іванович").findViewById<View>(R.id.showMoreContainer).isShown }
        row(list, "Бондаренко Андрій Іванович").findViewById<View>(R.id.showMoreContainer).performClick()
        val details = main.await<UserDetailsHistoryFragment>()
        assertTrue(details.text(R.id.titleTxt).startsWith("Бондаренко Андрій Іванович: "))
        // The expected count is the history size of installer "201" in the profile's own list.
        val expected = profile.installersList.single { it.userId == "201" }.history!!.size
        waitUntil { details.list(R.id.historyRecycler).adapter!!.itemCount == expected }
    }

    private fun tap(filterRow: View) = filterRow.findViewById<View>(R.id.filterItemContainer).performClick()

    /**
     * The filter title opens the filter list, and the named row opens its options. The options
     * fragment type is inferred from the return type.
     */
    private fun openFilter(main: MainActivity, profile: ProfileFragment, name: String): ProfileFilterOptionsFragment {
        profile.v(R.id.filterTitleContainer).performClick()
        tap(row(main.await<ProfileFiltersFragment>().list(R.id.filtersRecycler), name))
        return main.await()
    }

    /** Taps [names] among the options, applies them, and applies the filter list. */
    private fun pickAndApply(main: MainActivity, options: ProfileFilterOptionsFragment, vararg names: String): ProfileFiltersFragment {
        // Every name is tapped as an option. The options' apply button leads back to the filter
        // list, and the caller still has to press that list's own apply button.
        names.forEach { tap(row(options.list(R.id.filterOptionsRecycler), it)) }
        options.v(R.id.setFilterActionTxt).performClick()
        return main.await()
    }

    private fun tags(profile: ProfileFragment) = shownTexts(profile.v(R.id.filtersFlowLayout))

    @Test
    fun filtersByTypeRemoveATagAndClear() {
        val main = signIn("profile.filters@example.com", "filters131")
        val profile = openProfile(main)
        // Unfiltered, the history holds 3 entries.
        waitUntil { profile.historyList.size == 3 }
        val filters = pickAndApply(main, openFilter(main, profile, "Тип коду"), "K-3", "S+")
        // The filter list row must sum up the chosen options as "K-3, S+".
        row(filters.list(R.id.filtersRecycler), "K-3, S+")
        filters.v(R.id.setFilterActionTxt).performClick()
        waitUntil { main.top() is ProfileFragment && profile.historyList.size == 2 && tags(profile) == listOf("K-3", "S+") }
        val tags = profile.v(R.id.filtersFlowLayout) as ViewGroup
        (0 until tags.childCount).map { tags.getChildAt(it) }.first { "S+" in shownTexts(it) }.findViewById<View>(R.id.tagImg).performClick()
        waitUntil { tags(profile) == listOf("K-3") && profile.historyList.map { it.type } == listOf("k3") }
        profile.v(R.id.filterTitleContainer).performClick()
        main.await<ProfileFiltersFragment>().v(R.id.clearFiltersTxt).performClick()
        // Clearing removes all tags and brings all 3 entries back.
        waitUntil { tags(profile).isEmpty() && profile.historyList.size == 3 }
    }

    @Test
    fun dateFilterByPresetAndByRange() {
        val main = signIn("profile.dates@example.com", "dates136")
        val profile = openProfile(main)
        // The preset's tag repeats the option label, and only a "k3" entry lies in that period.
        pickAndApply(main, openFilter(main, profile, "Період"), "За тиждень").v(R.id.setFilterActionTxt).performClick()
        waitUntil { tags(profile) == listOf("За тиждень") && profile.historyList.map { it.type } == listOf("k3") }
        val options = openFilter(main, profile, "Період")
        tap(row(options.list(R.id.filterOptionsRecycler), "Свій період"))
        val range = main.await<DateRangeFragment>()
        // Pressing apply with no dates chosen must only show the toast asking for both dates.
        range.v(R.id.setDateFilterActionTxt).performClick()
        assertEquals("Оберіть початкову та кінцеву дати", toast())
        // 86,400,000 ms is 24 × 60 × 60 × 1000, one day. From is 30 days back and to is 10 days
        // back.
        val day = 86_400_000L
        val (from, to) = System.currentTimeMillis() - 30 * day to System.currentTimeMillis() - 10 * day
        // The label chosen first decides which end the calendar date sets. The apply button is
        // pressed after each date and once more after both.
        for ((label, date) in listOf(R.id.rangeDateFromTxt to from, R.id.rangeDateToTxt to to)) {
            range.v(label).performClick()
            (range.v(R.id.manualDateCalendarView) as CalendarView).date = date
            range.v(R.id.setDateFilterActionTxt).performClick()
        }
        range.v(R.id.setDateFilterActionTxt).performClick()
        val format = SimpleDateFormat("dd.MM.yyyy")
        // The options are applied with no names tapped, and then the filter list is applied.
        pickAndApply(main, main.await<ProfileFilterOptionsFragment>()).v(R.id.setFilterActionTxt).performClick()
        // The tag reads "dd.MM.yyyy - dd.MM.yyyy", built from the same millis, and only the "dl"
        // entry falls in that range.
        val shown = "${format.format(Date(from))} - ${format.format(Date(to))}"
        waitUntil { tags(profile) == listOf(shown) && profile.historyList.map { it.type } == listOf("dl") }
    }

    @Test
    fun oneDayRangePickedOnTheCalendar() {
        val main = signIn("profile.dates@example.com", "dates136")
        val options = openFilter(main, openProfile(main), "Період")
        tap(row(options.list(R.id.filterOptionsRecycler), "Свій період"))
        val range = main.await<DateRangeFragment>()
        val calendar = range.v(R.id.manualDateCalendarView) as CalendarView
        // The listener is read from the calendar's delegate by reflection and called directly,
        // which plays a user's tap on a day.
        val picked = ReflectionHelpers.getField<CalendarView.OnDateChangeListener>(
            ReflectionHelpers.getField<Any>(calendar, "mDelegate"), "mOnDateChangeListener")
        // The day is three days back. The same day is picked for from, to and from again.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -3) }
        // Toasts are reset so that the null check below covers only this loop.
        ShadowToast.reset()
        for (label in listOf(R.id.rangeDateFromTxt, R.id.rangeDateToTxt, R.id.rangeDateFromTxt)) {
            range.v(label).performClick()
            Thread.sleep(5)
            picked.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        }
        assertEquals(null, toast())
        val shown = SimpleDateFormat("dd.MM.yyyy").format(day.time)
        // Each label ends with the 10-character date, so a one-day range must show the same date
        // on both ends.
        assertEquals(listOf(shown, shown), listOf(range.text(R.id.rangeDateFromTxt), range.text(R.id.rangeDateToTxt)).map { it.takeLast(10) })
    }

    @Test
    fun dealerInvitesAnInstallerByPhone() {
        val main = signIn("profile.contacts@example.com", "contacts132")
        val list = openProfile(main).page<InstallersListFragment>().list()
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.addInstallerTxt).performClick()
        val add = main.await<AddContactFragment>()
        val phone = add.v(R.id.phone_edt_add_contact) as EditText
        // The phone field starts with the prefix "+380".
        waitUntil { phone.text.toString() == "+380" }
        // The user's own number must be refused with the "cannot invite yourself" toast. Another
        // number must be added, with the success toast.
        phone.setText("+380503000132")
        add.v(R.id.addActionTxt).performClick()
        waitUntil { toast() == "Не можна запросити себе" }
        phone.setText("+380637770132")
        add.v(R.id.addActionTxt).performClick()
        waitUntil { toast() == "Контакт успішно додано" }
    }

    @Test
    fun installerAcceptsOneInviteAndDeclinesTheOther() {
        val profile = openProfile(signIn("profile.invited@example.com", "invited233"))
        val list = profile.page<DealersListFragment>().list()
        row(list, "Запрошенко Віра Іванівна").findViewById<View>(R.id.acceptTxt).performClick()
        // Accepting leaves one invite and makes "133" the only dealer.
        waitUntil { profile.invitesList.size == 1 && profile.dealerList.map { it.userId } == listOf("133") }
        row(list, "Контактенко Роман Ілліч").findViewById<View>(R.id.declineTxt).performClick()
        waitUntil { profile.invitesList.isEmpty() }
        // After declining the other invite, the accepted contact still has a row that shows a
        // dealer name, and the dealer list is unchanged.
        assertTrue(row(list, "Запрошенко Віра Іванівна").findViewById<View>(R.id.dealerNameTxt) != null)
        assertEquals(listOf("133"), profile.dealerList.map { it.userId })
    }

    @Test
    fun dealerRemovesAnInstaller() {
        val main = signIn("profile.contacts@example.com", "contacts132")
        val profile = openProfile(main)
        val list = profile.page<InstallersListFragment>().list()
        // Waiting for this row ensures the list is bound before child 0's remove button is used.
        row(list, "Знятенко Павло Павлович")
        list.getChildAt(0).findViewById<View>(R.id.removeInstallerTxt).performClick()
        val remove = main.await<RemoveContactsFragment>()
        remove.v(R.id.removeActionTxt).performClick()
        // Pressing remove with nothing selected must give the required-field toast for "users".
        waitUntil { toast() == "Поле «users» обов'язкове" }
        row(remove.list(R.id.removeContactsRecycler), "Знятенко Павло Павлович").performClick()
        remove.v(R.id.removeActionTxt).performClick()
        // After one contact is selected and removed, both the screen's list and installersList are
        // empty.
        waitUntil { remove.list(R.id.removeContactsRecycler).adapter!!.itemCount == 0 && profile.installersList.isEmpty() }
    }

    /** Opens edit profile as a user does: profile, settings, edit profile. */
    private fun openEditProfile(main: MainActivity, profile: ProfileFragment): EditProfileMainFragment {
        profile.v(R.id.settingsImg).performClick()
        main.await<SettingsFragment>().v(R.id.editProfileContainer).performClick()
        return main.await()
    }

    private fun section(main: MainActivity, menu: EditProfileMainFragment, row: Int): EditProfileDetailsFragment {
        menu.v(row).performClick()
        return main.await()
    }

    /**
     * Only the listed fields are changed, and every other field keeps its text.
     */
    private fun save(details: EditProfileDetailsFragment, vararg fields: Pair<Int, String>) {
        fields.forEach { (details.v(it.first) as EditText).setText(it.second) }
        details.v(R.id.saveTxt).performClick()
    }

    /**
     * A save counts as done only when the edit menu is back on top and the "changes saved" toast
     * is shown.
     */
    private fun saved(main: MainActivity) = waitUntil { main.top() is EditProfileMainFragment && toast() == "Зміни збережено" }

    @Test
    fun editNameEmailPhoneAndPassword() {
        val main = signIn("profile.edit@example.com", "edit134")
        val profile = openProfile(main)
        val menu = openEditProfile(main, profile)
        // This is a lambda, so every call reads the current session token.
        val token = { SharedPreferencesManager(main).getSessionToken() }
        var details = section(main, menu, R.id.fullNameEditContainer)
        // An empty surname must show the field error without saving. A valid surname is then saved
        // and reaches userInfo.
        save(details, R.id.surname_edt to "")
        assertEquals("Заповніть це поле", details.text(R.id.surname_error_txt))
        save(details, R.id.surname_edt to "Редагований")
        saved(main)
        waitUntil { profile.userInfo?.lastName == "Редагований" }

        details = section(main, menu, R.id.emailEditContainer)
        save(details, R.id.email_edt to "profile.edited@")
        assertEquals("Невірний формат email", details.text(R.id.email_error_txt))
        // The token is taken before the email is saved. After a successful save, a different token
        // is expected along with the new email.
        val first = token()
        save(details, R.id.email_edt to "profile.edited@example.com")
        saved(main)
        waitUntil { token() != first && profile.userInfo?.email == "profile.edited@example.com" }

        details = section(main, menu, R.id.phoneEditContainer)
        // The phone is stored without its "+380" prefix: saving "+380503009134" gives a
        // personalMobile of "503009134".
        waitUntil { details.text(R.id.phone_edt) == "+380503000134" }
        val second = token()
        save(details, R.id.phone_edt to "+380503009134")
        saved(main)
        waitUntil { token() != second && profile.userInfo?.personalMobile == "503009134" }

        details = section(main, menu, R.id.passwordEditContainer)
        // A wrong old password gives its own toast. Only the old password is then corrected, while
        // the new passwords typed before stay in their fields.
        save(details, R.id.old_password_edt to "wrong134", R.id.password_edt to "newpass134", R.id.reenter_password_edt to "newpass134")
        waitUntil { toast() == "Старий пароль не збігається" }
        save(details, R.id.old_password_edt to "edit134")
        saved(main)
    }

    /** Taps the city field, as a user does before typing, and waits for its suggestions. */
    private fun loadCities(details: EditProfileDetailsFragment) {
        val city = details.v(R.id.city_edt) as AutoCompleteTextView
        // `?:` binds tighter than `>`, so a null adapter counts as 0. The country suggestions must
        // have loaded before the touch at (1, 1) asks for cities.
        waitUntil { (details.v(R.id.country_edt) as AutoCompleteTextView).adapter?.count ?: 0 > 0 }
        city.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        waitUntil { city.adapter?.count ?: 0 > 0 }
    }

    @Test
    fun editCompanyDataAndSpkList() {
        val main = signIn("profile.company@example.com", "company135")
        val profile = openProfile(main)
        val menu = openEditProfile(main, profile)
        var details = section(main, menu, R.id.fabricDataEditContainer)
        loadCities(details)
        // An empty address must show the field error, and a filled one is saved into userInfo.
        save(details, R.id.city_edt to "Львів", R.id.address_edt to "")
        assertEquals("Заповніть це поле", details.text(R.id.address_error_txt))
        save(details, R.id.address_edt to "вул. Нова, 5")
        saved(main)
        waitUntil { profile.userInfo?.personalCity == "Львів" && profile.userInfo?.personalStreet == "вул. Нова, 5" }

        details = section(main, menu, R.id.spkEditContainer)
        // Five taps add only 4 extra fields, and the add button is then hidden.
        repeat(5) { details.v(R.id.add_spk_txt).performClick() }
        val added = details.v(R.id.spk_container) as ViewGroup
        assertTrue(added.childCount == 4 && !details.v(R.id.add_spk_container).isShown)
        (0 until 4).forEach { added.getChildAt(it).findViewById<EditText>(R.id.spk_item_edt).setText("СПК ${it + 2}") }
        save(details, R.id.spk_name_edt to "")
        assertEquals("Заповніть це поле", details.text(R.id.spk_name_error_txt))
        save(details, R.id.spk_name_edt to "СПК 1")
        saved(main)
        waitUntil { profile.userInfo?.spkList == (1..5).map { "СПК $it" } }
    }

    @Test
    fun installerEditsRegistrationData() {
        val main = signIn("profile.regdata@example.com", "regdata234")
        val profile = openProfile(main)
        val details = section(main, openEditProfile(main, profile), R.id.regDataEditContainer)
        loadCities(details)
        // A country that is not in the suggestion list must show the field error. After a listed
        // country is entered, the save goes through and the city is stored.
        save(details, R.id.country_edt to "Марс", R.id.city_edt to "Одеса")
        assertEquals("Оберіть країну зі списку", details.text(R.id.country_error_txt))
        save(details, R.id.country_edt to "Україна")
        saved(main)
        waitUntil { profile.userInfo?.personalCity == "Одеса" }
    }
}
