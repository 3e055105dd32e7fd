/*
 * A date filter made of a type and a date, both nullable text.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class DateFilterEntity(
    @SerializedName("type")
    val type: String?,

    @SerializedName("date")
    val date: String?
) {
    /**
     * A null field prints as null, e.g. { type: x, date: null}.
     */
    override fun toString(): String {
        return "{ type: $type, date: $date}"
    }
}
