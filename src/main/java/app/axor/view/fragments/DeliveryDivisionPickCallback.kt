package app.axor.view.fragments

import android.widget.TextView
import app.axor.R
import com.afollestad.materialdialogs.MaterialDialog

internal class DeliveryDivisionPickCallback(
    private val listener: DeliveryDivisionClickListener,
    private val divisionNames: List<String?>
) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        val divisionName = divisionNames.getOrNull(index) ?: ""
        listener.fragment.view!!.findViewById<TextView>(R.id.deliveryDivisionTxt)?.text = divisionName
        listener.fragment.handleTxtErrorStates(false)
    }
}
