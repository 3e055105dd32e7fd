/*
 * Mutable record of a contact's title, subtitle text, full name, phone and email.
 */
package app.axor.model.entities

data class InfoManagerContactsEntity(
    var title: String,
    var subtitles: String,
    var fullName: String,
    var phone: String,
    var email: String
)
