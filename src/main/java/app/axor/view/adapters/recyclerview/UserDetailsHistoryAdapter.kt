/*
 * Renders a user's history, one row per UserHistoryEntity, showing points, a formatted type and a
 * formatted scan date. A divider separates rows but is hidden after the last one. The owner
 * assigns historyItems and notifies the adapter. While no list is set, the adapter reports zero
 * rows.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.axor.R
import app.axor.model.entities.new_api_entities.UserHistoryEntity
import app.axor.utils.AxorUtils
import javax.inject.Inject

class UserDetailsHistoryAdapter @Inject constructor() : RecyclerView.Adapter<UserDetailsHistoryAdapter.ViewHolder>() {

    var historyItems: ArrayList<UserHistoryEntity>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_details_history_item, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = historyItems?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        historyItems?.let {
            if (position < it.size) {

                val item = it[position]

                // Points arrive as a string, and only a positive integer gets a plus sign: "5"
                // becomes "+ 5", while "0", "-3" or non-numeric text is shown as given.
                val bonuses = item.points?.toIntOrNull()

                holder.itemView.findViewById<TextView?>(R.id.bonusCountTxt)?.text =
                    if (bonuses != null && bonuses > 0) "+ $bonuses" else item.points

                holder.itemView.findViewById<TextView?>(R.id.typeTxt)?.text = AxorUtils.getFormattedProfileType(item.type)
                holder.itemView.findViewById<TextView?>(R.id.dateTxt)?.text = AxorUtils.getDateStrForProfileHistory(item.scanDate)

                // itemCount is the current list size, so with 4 items only position 3 hides its
                // divider.
                holder.itemView.findViewById<View?>(R.id.divider)?.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
