/*
 * Walks the shop end to end through Robolectric: the catalogue web page, the paged product list,
 * product details into the cart, cart edits and checkout for four countries. Loads and fragment
 * swaps land on the main looper later, so each step is followed by pass or waitUntil before views
 * are read. checkout brings a seeded cart to the order form, and pick drives the form's chained
 * pickers in order. assertOrdered sends the order and checks the success screen. The private
 * helpers at the end look views up by id, by adapter position or by walking the view tree.
 */
package app.axor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.axor.enums.Languages
import app.axor.managers.SharedPreferencesManager
import app.axor.view.activities.MainActivity
import app.axor.view.fragments.CheckoutSuccessFragment
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Catalogue web view, products, product details, cart and checkout. */
@RunWith(RobolectricTestRunner::class)
class ShopJobsTest {

    @Test
    fun catalogOpensTheLinkOfTheLanguage() {
        val main = signIn("shop.list@example.com", "shop141")
        val web = main.tab(R.id.catalog_bottom_menu).findViewById<WebView>(R.id.catalogWebView)
        // The first load uses the default language and opens the Ukrainian page.
        waitUntil { shadowOf(web).lastLoadedUrl == "https://service-host.example/service/page/catalog/ua" }
        SharedPreferencesManager(main).setLanguage(Languages.RUS)
        // Tapping the tab again after the stored language changes reloads the page for the new
        // language.
        main.tab(R.id.catalog_bottom_menu)
        waitUntil { shadowOf(web).lastLoadedUrl == "https://service-host.example/service/page/catalog/ru" }
        // the web view's part: the page starts, then finishes loading
        val bar = main.findViewById<View>(R.id.catalogProgressBar)
        // The client callbacks are invoked directly, because the shadowed web view loads no real
        // page. Start must show the progress bar and finish must hide it.
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun productsPageInWithPointsAndCartBadge() {
        val screen = signIn("shop.list@example.com", "shop141").tab(R.id.products_bottom_menu)
        val list = screen.findViewById<RecyclerView>(R.id.productsRecycler)
        waitUntil { list.adapter!!.itemCount == 21 } // 20 of the 22 products and the page footer
        // This gives the points header and cart badge time to bind after the list has filled.
        pass(300)
        assertEquals("Балів: 2000", screen.text(R.id.pointsTxt))
        // The badge count comes from a separate load, so it is waited for rather than asserted at
        // once.
        waitUntil { screen.text(R.id.cartCountTxt) == "3" }
        // Scrolling to position 20, the footer, asks for the next page. Once the last 2 products
        // arrive there are 22 products plus the footer, which makes 23. Each try lets 100 ms pass
        // for the load.
        waitUntil { list.smoothScrollToPosition(20); pass(100); list.adapter!!.itemCount == 23 }
    }

    @Test
    fun productDetailsAddTheChosenQuantityAndOptionToTheCart() {
        val main = signIn("shop.details@example.com", "shop142")
        val list = main.tab(R.id.products_bottom_menu).findViewById<RecyclerView>(R.id.productsRecycler)
        // More than two rows means position 1 is bound and can be clicked.
        waitUntil { list.adapter!!.itemCount > 2 }
        pass(200)
        list.getChildAt(1).performClick() // the T-shirt: size and colour
        val screen = main.shown()
        val params = screen.findViewById<RecyclerView>(R.id.paramsRecycler)
        pass(500)
        pullDown(screen.findViewById(R.id.productSwipeRefresh)) // shows the options if they came in collapsed
        // Two option rows are expected, size and colour, as the comment on the click above says.
        waitUntil { pass(100); params.childCount == 2 }
        screen.findViewById<View>(R.id.minusTxt).performClick() // not below one
        assertEquals("1", screen.text(R.id.countTxt))
        // Starting from 1 (the minus tap kept it there), two taps on plus give 3.
        repeat(2) { screen.findViewById<View>(R.id.plusTxt).performClick() }
        assertEquals("3", screen.text(R.id.countTxt))
        // The info icon of the first option (size) opens a dialog with that option's description.
        params.getChildAt(0).findViewById<View>(R.id.infoImg).performClick()
        pass(300)
        assertEquals("Розмір за європейською сіткою", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.contentTxt).text)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.closeTxt).performClick()
        // The option opens a list popup in its own window, which topWindow reaches. The item at
        // position 2 is L.
        params.getChildAt(0).findViewById<View>(R.id.selectedParamTxt).performClick()
        pass(300)
        topWindow().find<ListView>().let { it.performItemClick(null, 2, it.adapter.getItemId(2)) }
        pass(300)
        assertEquals("L", params.getChildAt(0).text(R.id.selectedParamTxt))
        screen.findViewById<View>(R.id.addToCartTxt).performClick()
        // The toast confirms the add, and then the details screen's cart count shows the 3 units.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Товар додано до кошика" }
        waitUntil { screen.text(R.id.cartDetailsCountTxt) == "3" }
        screen.findViewById<View>(R.id.cartDetailContainer).performClick()
        val cart = main.shown()
        // The cart has two rows, its header and the one T-shirt line. 750 points for 3 units means
        // 250 each.
        waitUntil { pass(100); cart.findViewById<RecyclerView>(R.id.cartRecycler).adapter!!.itemCount == 2 }
        assertTrue(shownTexts(cart).containsAll(listOf("Футболка з логотипом", "L", "3", "Балів: 750")))
    }

    @Test
    fun cartChangesQuantityRemovesAndRefusesCheckoutWhenEmpty() {
        val main = signIn("shop.cart@example.com", "shop143")
        main.tab(R.id.products_bottom_menu).findViewById<View>(R.id.cartContainer).performClick()
        val cart = main.shown()
        val list = cart.findViewById<RecyclerView>(R.id.cartRecycler)
        // There are three rows: the header at 0 and products at 1 and 2.
        waitUntil { pass(100); list.adapter!!.itemCount == 3 }
        assertEquals("Балів: 820", cart.text(R.id.totalCostTxt)) // 2 x 350 + 120
        // Row 1 is the 350-point product. One more makes 3 x 350 + 120 = 1170.
        list.row(1).findViewById<View>(R.id.plusTxt).performClick()
        waitUntil { cart.text(R.id.totalCostTxt) == "Балів: 1170" }
        // Removing row 1 leaves only the 120-point product, which moves up to row 1.
        list.row(1).findViewById<View>(R.id.removeImg).performClick()
        waitUntil { pass(100); cart.text(R.id.totalCostTxt) == "Балів: 120" && list.adapter!!.itemCount == 2 }
        // Removing that product leaves only the header, which then reads that the cart is empty.
        list.row(1).findViewById<View>(R.id.removeImg).performClick()
        waitUntil { pass(100); cart.text(R.id.totalCostTxt) == "Балів: 0" && list.adapter!!.itemCount == 1 }
        assertEquals("Кошик порожній", list.row(0).text(R.id.headerTxt))
        // With nothing in the cart, checkout is refused with a toast and the cart stays on screen.
        cart.findViewById<View>(R.id.checkoutTxt).performClick()
        assertEquals("Кошик порожній", ShadowToast.getTextOfLatestToast())
        assertTrue(main.shown() === cart)
    }

    @Test
    fun checkoutInUkraineTakesPickedDeliveryAndShowsTheNewBalance() {
        val (main, form) = checkout("shop.ua@example.com", "shop144")
        // The form comes prefilled from the profile: surname and country at once, and the phone
        // once it has loaded.
        assertEquals("Покупець", form.text(R.id.surname_edt))
        assertEquals("Україна", form.text(R.id.countryTxt))
        waitUntil { form.text(R.id.phone_edt).startsWith("+380") }
        assertEquals("+380501440004", form.text(R.id.phone_edt))
        // Ukraine uses pickers only. Each picker shows only after the one before it is set, and
        // pick waits for that.
        pick(form, R.id.areaTxt, "Київська область")
        pick(form, R.id.settlementTxt, "Київ")
        pick(form, R.id.deliveryServicesTxt, "Нова Пошта")
        // Clearing a required field and sending shows the field's error, and no order is placed.
        form.findViewById<EditText>(R.id.surname_edt).setText("")
        form.findViewById<View>(R.id.checkoutTxt).performClick()
        pass(300)
        assertEquals("Заповніть це поле", form.text(R.id.surname_error_txt))
        // The division is the last picker, and the restored surname makes the form complete.
        pick(form, R.id.deliveryDivisionTxt, "Відділення №2, просп. Миру, 22")
        form.findViewById<EditText>(R.id.surname_edt).setText("Покупець")
        assertOrdered(main, form)
    }

    @Test
    fun checkoutInBelarusTakesATypedAddressAfterRegionAndCity() {
        val (main, form) = checkout("shop.by@example.com", "shop145")
        pick(form, R.id.areaTxt, "Мінська область")
        pick(form, R.id.settlementTxt, "Мінськ")
        // For Belarus, once the city is set, a typed address field replaces the service picker.
        waitUntil { form.findViewById<View>(R.id.delivery_services_edt).isShown }
        assertFalse(form.findViewById<View>(R.id.deliveryServicesTxt).isShown)
        form.findViewById<EditText>(R.id.delivery_services_edt).setText("вул. Леніна, 1")
        assertOrdered(main, form)
    }

    @Test
    fun checkoutInRussiaPicksServiceAndDivisionOfTheCity() {
        val (main, form) = checkout("shop.ru@example.com", "shop147")
        pick(form, R.id.areaTxt, "Московська область")
        pick(form, R.id.settlementTxt, "Москва")
        pick(form, R.id.deliveryServicesTxt, "СДЕК")
        pick(form, R.id.deliveryDivisionTxt, "Відділення №3, вул. Шкільна, 33")
        assertOrdered(main, form)
    }

    @Test
    fun checkoutInKazakhstanWithTooFewPointsShowsTheServerMessage() {
        val (main, form) = checkout("shop.kz@example.com", "shop146")
        // For Kazakhstan even the area is typed rather than picked.
        waitUntil { form.findViewById<View>(R.id.area_edt).isShown }
        assertFalse(form.findViewById<View>(R.id.areaTxt).isShown)
        form.findViewById<EditText>(R.id.area_edt).setText("Алматинська область")
        form.findViewById<EditText>(R.id.settlement_edt).setText("Алмати")
        form.findViewById<EditText>(R.id.delivery_services_edt).setText("вул. Абая, 5")
        form.findViewById<View>(R.id.checkoutTxt).performClick()
        // The backend refuses the order because 100 points are held and 820 are needed. Its
        // message is shown as a toast, and the form stays on screen.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Недостатньо балів: на рахунку 100, потрібно 820" }
        assertTrue(main.shown() === form)
    }

    /** Signs in, opens the cart from the products tab and goes on to checkout; returns its form. */
    private fun checkout(email: String, password: String): Pair<MainActivity, View> {
        val main = signIn(email, password)
        main.tab(R.id.products_bottom_menu).findViewById<View>(R.id.cartContainer).performClick()
        val cart = main.shown()
        // The seeded cart has a header plus two products, 820 points in total.
        waitUntil { cart.findViewById<RecyclerView>(R.id.cartRecycler).adapter!!.itemCount == 3 }
        cart.findViewById<View>(R.id.checkoutTxt).performClick()
        val form = main.shown()
        // A filled country field means the profile data has arrived and the form is ready to use.
        waitUntil { form.text(R.id.countryTxt).isNotEmpty() }
        return main to form
    }

    /** Sends the order and checks the success screen: 2000 - 820 points left and the products. */
    private fun assertOrdered(main: MainActivity, form: View) {
        form.findViewById<View>(R.id.checkoutTxt).performClick()
        waitUntil { main.top() is CheckoutSuccessFragment }
        val done = main.shown()
        // The starting balance of 2000 minus the 820-point order leaves 1180.
        assertEquals("1180", done.text(R.id.totalBalanceTxt))
        assertTrue(shownTexts(done).contains("Термос сталевий 0,75 л"))
    }

    /** Opens the picker [id] once it shows, and chooses [item] in its dialog. */
    private fun pick(form: View, id: Int, item: String) {
        // Pickers appear one after another as earlier fields are set, so this waits until the
        // picker is shown.
        waitUntil { form.findViewById<View>(id).isShown }
        form.findViewById<View>(id).performClick()
        pass(300)
        // The cast fails if the picker opened some other kind of dialog. The matching text sits
        // inside a row, and that row, its parent, takes the click.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        (dialog.window!!.decorView.find<TextView> { it.text.toString() == item }.parent as View).performClick()
        // The choice is applied only through the positive button, after which the field shows the
        // item.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        pass(300)
        assertEquals(item, form.text(id))
    }

    private fun MainActivity.tab(id: Int): View {
        findViewById<View>(id).performClick()
        return shown()
    }

    /** The view of the screen in the main container, once its transaction ran. */
    private fun MainActivity.shown(): View {
        // Fragment transactions and their layout run on the main looper, so time is let pass
        // before the top fragment's view is read.
        pass(300)
        return top()!!.requireView()
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row must
     * be on screen or the !! throws.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Lets [ms] of the device's time pass (animations, layout, delayed posts) in steps. */
    private fun pass(ms: Long) {
        // The helper runs ms / 50 steps of 50 ms each, so pass(300) runs 6 steps and pass(100)
        // runs 2. A value under 50 runs none. The short real sleep gives other threads time to
        // finish between steps.
        repeat((ms / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The root view of the window on top (a popup the app opened). */
    private fun topWindow(): View {
        // WindowManagerGlobal's window list is read by reflection, and its last entry is the most
        // recently added window, here the list popup.
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        return (global.getMethod("getWindowViews").invoke(global.getMethod("getInstance").invoke(null)) as List<View>).last()
    }

    /**
     * Depth-first, each parent before its children, this returns the first view of type T that
     * passes match. It throws NoSuchElementException if there is none.
     */
    private inline fun <reified T : View> View.find(crossinline match: (T) -> Boolean = { true }): T =
        all(this).first { it is T && match(it) } as T

    /**
     * The list holds the root first, then each child's subtree in child order.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
}
