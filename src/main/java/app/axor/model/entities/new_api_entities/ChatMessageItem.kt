/*
 * A chat message: id, date, optional text, files and QR strings, plus a support flag.
 */
package app.axor.model.entities.new_api_entities

data class ChatMessageItem(
    val date: String,
    val files: List<File>?,
    val id: String,
    val qrs: List<String>?,
    val support_mess: Boolean,
    val text: String?
)
