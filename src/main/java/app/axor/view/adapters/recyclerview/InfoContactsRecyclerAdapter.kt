/*
 * Shows contact rows, each with a label and an icon that Glide loads from the item's icon value.
 * The list and click listener are fixed at construction. The inner view holder reads the adapter's
 * list directly by position.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.new_api_entities.InfoContactEntity

import com.bumptech.glide.Glide

import java.util.ArrayList

import kotlinx.android.synthetic.main.contact_item.view.*

class InfoContactsRecyclerAdapter(
    private val infoContactItems: ArrayList<InfoContactEntity>?,
    val clickListener: ListItemClickListener
) :
        RecyclerView.Adapter<InfoContactsRecyclerAdapter.InfoContactViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.contact_item, parent, false)
        return InfoContactViewHolder(view)
    }

    override fun getItemCount() = infoContactItems?.size ?: 0

    override fun onBindViewHolder(holder: InfoContactViewHolder, position: Int) {
        holder.bindView(position)
    }

    inner class InfoContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(position: Int) {
            // Binding is skipped when there is no context, because Glide.with needs one; the row
            // then keeps whatever it last showed.
            if (itemView?.context == null)
                return

            // get throws if the position is past the end of the list. A null item leaves the label
            // and icon unchanged.
            infoContactItems?.get(position)?.let { item ->
                itemView.label.text =item.label
                Glide.with(itemView.context)
                    .load(item.icon)
                    .into(itemView.icon)
            }

            // This is set even for a null item, so a tap still reports the bound position.
            itemView.setOnClickListener { clickListener.onListItemClick(position) }
        }

    }
}
