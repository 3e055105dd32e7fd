/*
 * One new ticket: an id and a title, both non-null text.
 */
package app.axor.model.entities.new_api_entities

data class AddTicketItem(
    val id: String,
    val title: String
)
