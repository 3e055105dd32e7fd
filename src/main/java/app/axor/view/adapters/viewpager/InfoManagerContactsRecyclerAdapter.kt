/*
 * Shows a list of manager contact cards. Each card fills title, subtitles, full name, phone and
 * email from one InfoManagerContactsEntity and reports a tap to the listener with its row
 * position. The list and listener are fixed at construction and must be non-null. The adapter
 * never changes the list itself.
 */
package app.axor.view.adapters.viewpager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.InfoManagerContactsEntity

class InfoManagerContactsRecyclerAdapter(private val contacts: ArrayList<InfoManagerContactsEntity>,
                                         private val listener: ListItemClickListener) : RecyclerView.Adapter<InfoManagerContactsRecyclerAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int, contact: InfoManagerContactsEntity, listener: ListItemClickListener) {

            itemView.findViewById<TextView?>(R.id.titleTxt)?.text = contact.title
            itemView.findViewById<TextView?>(R.id.subTitleTxt)?.text = contact.subtitles
            itemView.findViewById<TextView?>(R.id.fullNameTxt)?.text = contact.fullName
            itemView.findViewById<TextView?>(R.id.phoneTxt)?.text = contact.phone
            itemView.findViewById<TextView?>(R.id.emailTxt)?.text = contact.email

            // Only the card view takes clicks, not the whole row, and the reported position is the
            // one captured at this bind.
            itemView.findViewById<CardView?>(R.id.cardManagerContact)
                ?.setOnClickListener { listener.onListItemClick(position)}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.info_manager_contact_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Indexes contacts directly, so the list must not shrink without notifying the adapter.
        holder.bindView(position, contacts[position], listener)
    }

    override fun getItemCount(): Int = contacts.size
}
