package app.axor.view.fragments

import android.view.View
import android.widget.TextView
import app.axor.R
import app.axor.enums.CountryIds
import com.afollestad.materialdialogs.MaterialDialog

internal class DeliveryServicePickCallback(
    private val listener: DeliveryServiceClickListener,
    private val deliveryServiceNames: List<String?>
) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        val deliveryServiceName = deliveryServiceNames.getOrNull(index) ?: ""
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryServicesTxt)?.text = deliveryServiceName
        val service = listener.fragment.services.firstOrNull { it.name == deliveryServiceName }
        // The settlement is found by the text in the settlement field, so text that matches no
        // settlement gives null, and the division request then gets a null id.
        val settlement = listener.fragment.settlements.firstOrNull { it.name == listener.fragment.view!!.findViewById<TextView>(R.id.settlementTxt).text }
        // reset delivery data
        listener.fragment.divisions.clear()
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryDivisionTxt)?.text = listener.fragment.getString(R.string.field_hint_delivery_divisions)
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryDivisionTxt)?.visibility = View.GONE
        if (listener.fragment.country?.id != CountryIds.BELARUS.value) {
            if (listener.fragment.country?.id == CountryIds.KAZAKHSTAN.value) {
                listener.fragment.initViewsForCountry()
            } else {
                listener.fragment.checkoutPresenter.getDeliveryDivisions(service?.code, settlement?.id)
            }
        } else {
            listener.fragment.checkoutPresenter.getDeliveryDivisions(service?.code, settlement?.id)
        }
        listener.fragment.handleTxtErrorStates(false)
    }
}
