/*
 * Shows a list of strings as a single-choice radio list, where currentPosition marks the checked
 * row. Tapping a different row moves the selection and tells the click listener the new position.
 * Only the previous and the new rows are rebound. A null list produces no rows.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.PickSpkChildClickListener

import kotlinx.android.synthetic.main.pick_spk_child_item.view.*

class PickSpkChildAdapter(
    private val pickSpkChildItems: ArrayList<String>?,
    private var currentPosition: Int = 0,
    private val pickSpkChildClickListener: PickSpkChildClickListener
): RecyclerView.Adapter<PickSpkChildAdapter.ViewHolder>() {

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.pick_spk_child_item,
                    parent,
                    false
                )
        )
    }

    override fun getItemCount(): Int {
        return pickSpkChildItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (pickSpkChildItems == null)
            return

        with(holder.itemView) {

            titleTxt?.text = pickSpkChildItems[position]

            // Only the row at currentPosition is checked; every other row is set to unchecked,
            // since holders are reused.
            childRadioBtn?.isChecked = position == currentPosition

            holder.itemView.setOnClickListener { onChildItemClick(position) }

            // The last row hides its divider.
            divider?.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        }

    }

    private fun onChildItemClick(position: Int) {

        // Tapping the row that is already checked does nothing, and the listener is not called.
        if (currentPosition == position)
            return

        val oldPosition = currentPosition
        currentPosition = position

        pickSpkChildClickListener.onChildItemClick(position)

        // Both rows are rebound so the old radio button clears and the new one checks. For
        // example, moving from 2 to 0 refreshes rows 2 and 0.
        notifyItemChanged(oldPosition)
        notifyItemChanged(currentPosition)
    }
}
