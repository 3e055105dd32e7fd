package app.axor.view.fragments

import android.view.View
import android.widget.TextView
import app.axor.R

internal class DeliveryDivisionClickListener(
    val fragment: CheckoutFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val divisionNames = fragment.divisions.map { it.name }
        fragment.handleTxtErrorStates(false)
        if (divisionNames.isEmpty()) {
            fragment.showLongToast(fragment.getString(R.string.delivery_service_missing))
            return
        }
        // The preselected entry is the division whose name equals the field text, or none.
        fragment.showPickDialog(
            fragment.getString(R.string.select_delivery_division),
            divisionNames,
            divisionNames.indexOf(fragment.view!!.findViewById<TextView>(R.id.deliveryDivisionTxt).text),
            DeliveryDivisionPickCallback(this, divisionNames)
        )
    }
}
