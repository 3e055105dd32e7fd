/*
 * Gson-mapped chat message with date, id and text strings, a support_mess flag, qrs strings and an
 * untyped files list; any field may be null.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class NewMessageInChat(
        @SerializedName("date")
        val date: String?,
        @SerializedName("files")
        val files: List<Any>?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("qrs")
        val qrs: List<String>?,
        @SerializedName("support_mess")
        val supportMess: Boolean?,
        @SerializedName("text")
        val text: String?
)
