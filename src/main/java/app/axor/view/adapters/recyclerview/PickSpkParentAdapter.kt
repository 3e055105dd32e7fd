/*
 * Shows a single-choice list of rows in a RecyclerView, each with a title and a radio button. The
 * rows come from users, each expanding into a nested child list of its spks, or from a plain list
 * of spk strings, depending on type. The selected row index is kept in currentPosition and the
 * selected child in currentChildPosition. Header clicks, selectItem and selectChildItem all go
 * through onParentItemClick, which updates both indexes, rebinds the old and new rows and scrolls
 * to the new one. Child adapters report their clicks back through onChildItemClick.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.PickSpkChildClickListener
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.view.fragments.ScanPickSpkFragment

class PickSpkParentAdapter(
    private val type: ScanPickSpkFragment.Type,
    private val users: ArrayList<UserInfoEntity>,
    private val spkList: ArrayList<String>
) : RecyclerView.Adapter<PickSpkParentAdapter.ViewHolder>(),
    PickSpkChildClickListener {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Kept from onAttachedToRecyclerView so onParentItemClick can scroll; until the adapter is
     * attached it is null and scrolling is skipped.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Index of the selected row; it starts at 0, so the first row is checked on first bind and, in
     * dealer mode, expanded.
     */
    var currentPosition = 0
    /**
     * Index of the selected child within the selected row; it is handed to each new
     * PickSpkChildAdapter at bind time, while child clicks update it without rebinding.
     */
    var currentChildPosition = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pick_spk_parent_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count comes from users in dealer mode and from spkList otherwise, so only one of
        // the two lists is ever read.
        return when(type){
            ScanPickSpkFragment.Type.TYPE_WITH_DEALER -> users.size
            ScanPickSpkFragment.Type.TYPE_ONLY_SPK -> spkList.size
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when(type){
            ScanPickSpkFragment.Type.TYPE_WITH_DEALER -> bindDealerViewHolder(holder, position)
            ScanPickSpkFragment.Type.TYPE_ONLY_SPK -> bindSpkViewHolder(holder, position)
        }
        // Only the header area selects the row, so taps inside the nested child list are left to
        // the child adapter.
        holder?.itemView?.findViewById<LinearLayout>(R.id.headerContainer)?.setOnClickListener {
            onParentItemClick(position)
        }

    }

    override fun onChildItemClick(position: Int) {
        currentChildPosition = position
    }

    fun selectItem(index: Int){
        onParentItemClick(index)
    }

    /**
     * An index of 0 with an unchanged row hits the early return in onParentItemClick. For example,
     * with currentPosition 2, index 0 does nothing, while index 3 sets currentChildPosition to 3
     * and rebinds row 2.
     */
    fun selectChildItem(index: Int){
        onParentItemClick(currentPosition, index)
    }

    private fun bindDealerViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val user = users[position]

        if (user == null)
            holder?.itemView?.findViewById<TextView>(R.id.titleTxt)
                ?.setText(holder?.itemView?.context?.getString(R.string.scan_code_dealer_empty_item_name))
        else
            holder?.itemView?.findViewById<TextView>(R.id.titleTxt)
                ?.setText(
                    holder?.itemView?.context?.getString(
                        R.string.user_full_name,
                        user.lastName,
                        user.name,
                        user.fatherName
                    )
                )

        holder?.itemView?.findViewById<AppCompatRadioButton>(R.id.parentRadioBtn)?.let {
            it.isChecked = position == currentPosition
        }
        holder?.itemView?.findViewById<RecyclerView>(R.id.childRecycler)?.let {
            // Only the selected row shows its child list, and only when its user has spks.
            it.visibility = if (position == currentPosition && !user?.spkList.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        val spkCount = user?.spkList?.size ?: 0
        // The child adapter is rebuilt on every bind with the current child index; this is how a
        // changed currentChildPosition reaches the child list.
        if (spkCount > 0) {
            holder?.itemView?.findViewById<RecyclerView>(R.id.childRecycler)
                ?.let {
                    it.adapter = PickSpkChildAdapter(user?.spkList, currentChildPosition, this)
                    it.layoutManager = LinearLayoutManager(holder.itemView?.findViewById<RecyclerView>(R.id.recyclerView)?.context)
                }
        }
    }

    private fun bindSpkViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder?.itemView?.findViewById<TextView>(R.id.titleTxt)
            ?.let {
                it.setText(
                    spkList.get(position)
                )
            }

        holder?.itemView?.findViewById<AppCompatRadioButton>(R.id.parentRadioBtn)?.let {
            it.isChecked = position == currentPosition
        }

        holder?.itemView?.findViewById<RecyclerView>(R.id.childRecycler)?.let {
            // Plain spk rows never expand.
            it.visibility = View.GONE
        }
    }

    // Re-selecting the current parent without a child index is ignored
    private fun onParentItemClick(position: Int, childPosition: Int = 0) {
        if(currentPosition == position && childPosition == 0)
            return

        // The old index is kept so both rows are rebound. For example, moving from 1 to 4
        // refreshes row 1 (unchecked, collapsed) and row 4 (checked, expanded).
        val temp = currentPosition
        currentPosition = position
        // A plain row click passes no child index, so switching rows resets the child selection to
        // 0.
        currentChildPosition = childPosition

        notifyItemChanged(temp)
        notifyItemChanged(currentPosition)

        recyclerView?.smoothScrollToPosition(currentPosition)
    }
}
