/*
 * Shows filter tags as rows that each have a name and an image. Only taps on the image are
 * reported, by position, to the listener. Callers assign filterTags and listener directly and
 * refresh the adapter themselves.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.new_api_entities.FilterTagEntity
import javax.inject.Inject

class FilterTagsAdapter @Inject constructor(): RecyclerView.Adapter<FilterTagsAdapter.ViewHolder>() {

    var filterTags: ArrayList<FilterTagEntity>? = null
    var listener: ListItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.filter_tag_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return filterTags?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull returns null for an out-of-range position, and bindView then shows empty text.
        holder.bindView(filterTags?.getOrNull(position), listener, position)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(filterTag: FilterTagEntity?, listener: ListItemClickListener?, position: Int) {

            itemView.findViewById<TextView>(R.id.tagTxt)?.text = filterTag?.name

            // The listener receives the position captured at bind time; it is not re-read when the
            // image is tapped.
            itemView.findViewById<ImageView>(R.id.tagImg)?.setOnClickListener {
                listener?.onListItemClick(position)
            }
        }
    }
}
