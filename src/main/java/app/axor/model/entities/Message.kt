/*
 * Pairs mutable message text with a time string that cannot be reassigned.
 */
package app.axor.model.entities

class Message(
    var message: String,
    val time: String
)
