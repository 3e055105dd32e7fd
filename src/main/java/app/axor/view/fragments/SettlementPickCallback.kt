package app.axor.view.fragments

import android.view.View
import android.widget.TextView
import app.axor.R
import app.axor.enums.CountryIds
import com.afollestad.materialdialogs.MaterialDialog

internal class SettlementPickCallback(
    private val listener: SettlementClickListener,
    private val settlementNames: List<String?>
) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        // An index outside the list leaves an empty name in the field.
        val settlementName = settlementNames.getOrNull(index) ?: ""
        listener.fragment.view!!.findViewById<TextView>(R.id.settlementTxt)?.text = settlementName
        val settlement = listener.fragment.settlements.firstOrNull { it.name == settlementName }
        // reset delivery data
        listener.fragment.services.clear()
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryServicesTxt)?.text = listener.fragment.getString(R.string.field_hint_delivery_services)
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryServicesTxt)?.visibility = View.GONE
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryDivisionTxt)?.text = listener.fragment.getString(R.string.field_hint_delivery_divisions)
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryDivisionTxt)?.visibility = View.GONE
        // The service request carries only the country id; the chosen settlement is not passed
        // along here.
        if (listener.fragment.country?.id != CountryIds.UKRAINE.value && listener.fragment.country?.id != CountryIds.RUSSIA.value) {
            listener.fragment.initViewsForCountry()
        } else {
            listener.fragment.checkoutPresenter.getDeliveryServices(listener.fragment.country?.id)
        }
        listener.fragment.handleTxtErrorStates(false)
    }
}
