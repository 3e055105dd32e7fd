/*
 * Opens the area picker on click, listing the fragment's area names and preselecting the one that
 * matches the area field's current text. AreaPickCallback applies the choice.
 */
package app.axor.view.fragments

import android.view.View
import android.widget.TextView
import app.axor.R

internal class AreaClickListener(
    val fragment: CheckoutFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val areaNames = fragment.areas.map { it.name }
        fragment.showPickDialog(
            fragment.getString(R.string.select_area),
            areaNames,
            areaNames.indexOf(fragment.view!!.findViewById<TextView>(R.id.areaTxt).text),
            AreaPickCallback(this, areaNames)
        )
    }
}
