/*
 * Holds a contact name and a mutable checked flag that starts false.
 */
package app.axor.model.entities

data class ContactExampleEntity(
    val name: String,
    var isChecked: Boolean = false,
)
