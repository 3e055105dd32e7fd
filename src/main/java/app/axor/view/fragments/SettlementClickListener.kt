package app.axor.view.fragments

import android.view.View
import android.widget.TextView
import app.axor.R

internal class SettlementClickListener(
    val fragment: CheckoutFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val settlementNames = fragment.settlements.map { it.name }
        fragment.showPickDialog(
            fragment.getString(R.string.select_settlement),
            settlementNames,
            settlementNames.indexOf(fragment.view!!.findViewById<TextView>(R.id.settlementTxt).text),
            SettlementPickCallback(this, settlementNames)
        )
    }
}
