/*
 * Callback that receives the position of a tapped ticket.
 */
package app.axor.interfaces

interface TicketClickListener {
    fun onTicketClick(position: Int)
}
