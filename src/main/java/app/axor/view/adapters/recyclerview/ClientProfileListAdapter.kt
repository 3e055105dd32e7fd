/*
 * Shows a list of UserHistoryEntity records, one row each, in rows inflated from the winners_item
 * layout. A null list means zero rows. Each row sets its date and points views straight from the
 * entry at its position, and its label from the text AxorUtils.getFormattedProfileType returns for
 * the entry's type.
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

class ClientProfileListAdapter(private val profileClientItems: ArrayList<UserHistoryEntity>?) : RecyclerView.Adapter<ClientProfileListAdapter.ClientProfileViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientProfileViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.winners_item, parent, false)
        return ClientProfileViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // The elvis fallback makes a null list count as empty, so onBindViewHolder is never called
        // for it.
        return profileClientItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: ClientProfileViewHolder, position: Int) {

        val profileClientItem = profileClientItems?.get(position)

        // A null entry leaves the row's views as they were, which may be text from an earlier
        // recycled binding.
        if(profileClientItem != null) {
            holder.itemView.findViewById<TextView>(R.id.winnerItemDate).text = profileClientItem.scanDate
            holder.itemView.findViewById<TextView>(R.id.winnerItemNumber).text = profileClientItem.points
            holder.itemView.findViewById<TextView>(R.id.winnerItemLabel).text = AxorUtils.getFormattedProfileType(profileClientItem.type)
        }
    }

    class ClientProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
