/*
 * Feedback screen contract that receives every support ticket as one list.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.TicketsItem

interface FeedBackView: BaseView {
    fun showAllMessages(allTickets: ArrayList<TicketsItem>)
}
