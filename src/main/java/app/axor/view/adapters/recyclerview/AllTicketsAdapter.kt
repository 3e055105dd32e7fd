/*
 * Fills message_item rows from ticket summaries: date, title, message count and last message. Each
 * row is styled by the ticket's completion status and its count. Taps on the main info area are
 * passed to ticketClickListener as the adapter position, which the caller maps back to its own
 * list.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.TicketClickListener
import app.axor.model.entities.new_api_entities.TicketsItem

import kotlinx.android.synthetic.main.message_item.view.*

class AllTicketsAdapter(private val tickets: ArrayList<TicketsItem>) : RecyclerView.Adapter<AllTicketsAdapter.ViewHolder>() {

    // When this is null, ticket taps are ignored.
    var ticketClickListener : TicketClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.message_item, parent, false)
        )

    override fun getItemCount() = tickets.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(tickets[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TicketsItem) {

            // The listener is set again on every bind, so a recycled row never reports taps for
            // its previous ticket.
            itemView.messageMainInfo.setOnClickListener {
                ticketClickListener?.onTicketClick(adapterPosition)
            }

            itemView.messageItemDate.text = item.lastMessageDate
            itemView.messageSubject.text = item.title
            itemView.countOfMessages.text = item.count.toString()
            itemView.messageItemLowerSubject.text = item.lastMessage

            // Both branches set visibility and background, so a recycled row keeps nothing from
            // the ticket it showed before. Completed tickets get the closed background and hide
            // the count.
            if (item.completeStatus) {
                itemView.completeStatus.visibility = View.VISIBLE
                itemView.messageMainInfo.background = itemView.context.resources.getDrawable(R.drawable.closed_ticket)
                itemView.countOfMessages.visibility = View.GONE
            } else {
                itemView.completeStatus.visibility = View.GONE
                itemView.messageMainInfo.background = itemView.context.resources.getDrawable(R.drawable.border_gray_light)
                itemView.countOfMessages.visibility = View.VISIBLE
            }

            // This styling is applied whatever the completion status is. A count of 0 shows red
            // text on the white-and-red background, and any other count shows white text on the
            // rounded background. For completed tickets the count is hidden anyway.
            if (item.count == 0) {
                itemView.countOfMessages.setBackgroundResource(R.drawable.white_and_red_text)
                itemView.countOfMessages.setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
            } else {
                itemView.countOfMessages.setBackgroundResource(R.drawable.rounded_text_view)
                itemView.countOfMessages.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            }
        }
    }
}
