/*
 * One category: an id and a title, both non-null text.
 */
package app.axor.model.entities.new_api_entities

data class CategoriesItem(
    val id: String,
    val title: String
)
