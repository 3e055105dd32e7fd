/*
 * One shown filter tag: its text, the filter code and the value id it removes.
 */
package app.axor.model.entities.new_api_entities

data class FilterTagEntity(
    val name: String?,
    val code: String?,
    val value: String?
)
