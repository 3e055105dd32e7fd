/*
 * Displays the options of one FilterEntity as a selectable list and marks those found in the
 * filter's current value. Callers assign filter and listener and must refresh the adapter
 * themselves, because these plain properties do not notify it. Each row looks up its option by
 * position. A selected row shows a check mark at full opacity, every row except the last has a
 * divider, and taps are reported by position.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.new_api_entities.FilterEntity
import app.axor.utils.containsById
import app.axor.utils.containsByType
import javax.inject.Inject

class FilterOptionsAdapter @Inject constructor(): RecyclerView.Adapter<FilterOptionsAdapter.ViewHolder>() {

    var filter: FilterEntity? = null
    var listener: ListItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.filters_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null filter, info or options gives zero rows.
        return filter?.info?.options?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isLast is what hides the divider. With 3 options, only position 2 gets true.
        holder.bindView(filter, listener, position, position == this.itemCount - 1)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(filter: FilterEntity?, listener: ListItemClickListener?, position: Int, isLast: Boolean) {

            itemView?.findViewById<TextView>(R.id.filterItemTitleTxt)?.text = filter?.info?.options?.getOrNull(position)?.name
            itemView?.findViewById<TextView>(R.id.filterItemDescTxt)?.visibility = View.GONE

            // An option is selected if containsById matches its id or its code, or if
            // containsByType matches its code. A missing option passes null to these checks.
            if(
                filter?.info?.value?.containsById(filter.info?.options?.getOrNull(position)?.id) == true ||
                filter?.info?.value?.containsById(filter.info?.options?.getOrNull(position)?.code) == true ||
                filter?.info?.value?.containsByType(filter.info?.options?.getOrNull(position)?.code) == true
            ) {
                itemView?.findViewById<ImageView>(R.id.filterItemCheckImg)?.visibility = View.VISIBLE
                itemView?.findViewById<TextView>(R.id.filterItemTitleTxt)?.alpha = 1f

                val firstOption = filter.info?.value?.getOrNull(0)
                // The description appears only when the first value entry has the id "@manual",
                // and it shows that entry's name. The check runs on every selected row, not just
                // the row that matches that entry.
                if(firstOption?.id == "@manual"){
                    itemView?.findViewById<TextView>(R.id.filterItemDescTxt)?.visibility = View.VISIBLE
                    itemView?.findViewById<TextView>(R.id.filterItemDescTxt)?.text = firstOption.name
                }else{
                    itemView?.findViewById<TextView>(R.id.filterItemDescTxt)?.visibility = View.GONE
                }
            } else {
                itemView?.findViewById<ImageView>(R.id.filterItemCheckImg)?.visibility = View.INVISIBLE
                // INVISIBLE keeps the check mark's space so titles stay aligned, and the title is
                // dimmed to 60% opacity.
                itemView?.findViewById<TextView>(R.id.filterItemTitleTxt)?.alpha = 0.6f
            }

            itemView?.findViewById<View>(R.id.filterItemDivider)?.visibility = if(!isLast) View.VISIBLE else View.GONE


            itemView?.findViewById<LinearLayout>(R.id.filterItemContainer)?.setOnClickListener {
                // Reports the position captured when the row was bound.
                listener?.onListItemClick(position)
            }
        }
    }
}
