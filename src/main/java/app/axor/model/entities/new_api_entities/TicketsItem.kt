/*
 * Holds one ticket entry that Gson reads from JSON.
 */
package app.axor.model.entities.new_api_entities

import com.google.gson.annotations.SerializedName

data class TicketsItem(

	@field:SerializedName("complete_status")
	val completeStatus: Boolean,

	@field:SerializedName("count")
	val count: Int,

	@field:SerializedName("files")
	val files: List<Any>,

	@field:SerializedName("id")
	val id: String,

	@field:SerializedName("last_message")
	val lastMessage: String,

	@field:SerializedName("last_message_date")
	val lastMessageDate: String,

	@field:SerializedName("qrs")
	val qrs: List<Any>,

	@field:SerializedName("title")
	val title: String
)
