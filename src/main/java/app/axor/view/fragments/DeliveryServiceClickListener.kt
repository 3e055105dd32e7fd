package app.axor.view.fragments

import android.view.View
import android.widget.TextView
import app.axor.R

internal class DeliveryServiceClickListener(
    val fragment: CheckoutFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // map builds a new list, so the callback indexes this snapshot.
        val deliveryServiceNames = fragment.services.map { it.name }
        fragment.handleTxtErrorStates(false)
        fragment.showPickDialog(
            fragment.getString(R.string.select_delivery_service),
            deliveryServiceNames,
            deliveryServiceNames.indexOf(fragment.view!!.findViewById<TextView>(R.id.deliveryServicesTxt).text),
            DeliveryServicePickCallback(this, deliveryServiceNames)
        )
    }
}
