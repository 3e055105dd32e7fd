/*
 * Holds a code and nullable dealerId and spk strings; data-class equality compares all three.
 */
package app.axor.model.entities.new_api_entities

data class NotSendCodeEntity(
    val code: String,
    val dealerId: String?,
    val spk: String?
)
