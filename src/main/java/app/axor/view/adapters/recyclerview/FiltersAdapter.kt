/*
 * Shows a list of filters as rows, each with a title, an optional check mark and description, and
 * a divider. The owner sets filters and listener, and a null filters list shows no rows.
 * onBindViewHolder passes each ViewHolder its filter, the listener, its position and whether it is
 * the last row. The row then reports taps back through the listener by that position.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.ListItemClickListener
import app.axor.model.entities.new_api_entities.FilterEntity
import app.axor.utils.toFormattedString

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.android.synthetic.main.filters_list_item.view.*

class FiltersAdapter @Inject constructor() : RecyclerView.Adapter<FiltersAdapter.ViewHolder>() {

    var filters : ArrayList<FilterEntity>? = null
    var listener : ListItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filters_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filters?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull keeps a position past the list's end from throwing; that row binds a null
        // filter instead. isLast is true only at itemCount - 1, e.g. position 4 of 5 rows.
        holder.bindView(filters?.getOrNull(position), listener, position, position == itemCount - 1)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        fun bindView(filter: FilterEntity?, listener: ListItemClickListener?, position : Int, isLast : Boolean){
            itemView?.filterItemTitleTxt?.text = filter?.name

            // Only a non-null, empty info value hides the check mark and description. A null
            // filter, info or value fails the == true test and shows both.
            if (filter?.info?.value?.isEmpty() == true){
                itemView?.filterItemCheckImg?.visibility = View.GONE
                itemView?.filterItemDescTxt?.visibility = View.GONE
                // The text is cleared as well as hidden so a recycled row keeps no old
                // description.
                itemView?.filterItemDescTxt?.text = ""
            } else{
                itemView?.filterItemCheckImg?.visibility = View.VISIBLE
                itemView?.filterItemDescTxt?.visibility = View.VISIBLE
                itemView?.filterItemDescTxt?.text = filter?.info?.value?.toFormattedString()
            }

            // Only the final row hides its divider, so no line sits under the end of the list.
            itemView?.filterItemDivider?.visibility = if (isLast) View.GONE else View.VISIBLE

            // The click reports the position captured when the row was bound.
            itemView?.filterItemContainer?.setOnClickListener { listener?.onListItemClick(position) }
        }

    }

}
