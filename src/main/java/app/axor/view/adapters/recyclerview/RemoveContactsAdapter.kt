/*
 * Shows a list of contacts, each with a checkbox, and forwards row taps to listener by position. A
 * row is checked when the contact's userId appears in checkedIds. The owner sets contacts,
 * checkedIds and listener, then notifies the adapter. Toggling a selection is up to the listener,
 * which must update checkedIds and have the row rebound.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.new_api_entities.UserInfoEntity
import javax.inject.Inject

class RemoveContactsAdapter @Inject constructor() : RecyclerView.Adapter<RemoveContactsAdapter.ViewHolder>() {

    var listener: ListItemClickListener? = null
    var contacts: ArrayList<UserInfoEntity>? = null
    var checkedIds: ArrayList<String>? = null

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * The click handler captures the position passed at this bind, so rows must be rebound
         * after the list changes for taps to map to the right contact.
         */
        fun bindView(position: Int, contact: UserInfoEntity, isChecked: Boolean, listener: ListItemClickListener?) {

            itemView.findViewById<AppCompatCheckBox?>(R.id.checkBox)?.isChecked = isChecked
            // The name comes from the user_full_name resource, with last name, first name and
            // father name passed in that order.
            itemView.findViewById<TextView?>(R.id.nameTxt)?.text = itemView.context?.getString(
                R.string.user_full_name, contact.lastName, contact.name, contact.fatherName)

            itemView.setOnClickListener { listener?.onListItemClick(position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.remove_contact_item, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = contacts?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        contacts?.let {
            if (position < it.size) {
                // A row is bound only when both contacts and checkedIds are set and the position
                // is below contacts.size; otherwise the holder keeps its inflated or last-bound
                // content.
                checkedIds?.let { ids ->
                    val isChecked = ids.contains(it[position].userId)
                    holder.bindView(position, it[position], isChecked, listener)
                }
            }
        }
    }
}
