package app.axor.view.fragments

import android.view.View
import android.widget.TextView
import app.axor.R
import app.axor.enums.CountryIds
import com.afollestad.materialdialogs.MaterialDialog

internal class AreaPickCallback(
    private val listener: AreaClickListener,
    private val areaNames: List<String?>
) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        // An index outside the list gives an empty name, which matches no area, so area becomes
        // null.
        val areaName = areaNames.getOrNull(index) ?: ""
        listener.fragment.view!!.findViewById<TextView>(R.id.areaTxt)?.text = areaName
        val area = listener.fragment.areas.firstOrNull { it.name == areaName }
        // reset subsequent data
        listener.fragment.settlements.clear()
        listener.fragment.view!!.findViewById<TextView>(R.id.settlementTxt)?.text = listener.fragment.getString(R.string.field_hint_settlement)
        listener.fragment.view!!.findViewById<TextView>(R.id.settlementTxt)?.visibility = View.GONE
        listener.fragment.services.clear()
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryServicesTxt)?.text = listener.fragment.getString(R.string.field_hint_delivery_services)
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryServicesTxt)?.visibility = View.GONE
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryDivisionTxt)?.text = listener.fragment.getString(R.string.field_hint_delivery_divisions)
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryDivisionTxt)?.visibility = View.GONE
        // Kazakhstan makes no city request; for other countries the presenter gets the area id,
        // which may be null.
        if (listener.fragment.country?.id != CountryIds.KAZAKHSTAN.value) {
            listener.fragment.checkoutPresenter.getCitiesInRegion(area?.id)
        } else {
            listener.fragment.initViewsForCountry()
        }
        listener.fragment.handleTxtErrorStates(false)
    }
}
