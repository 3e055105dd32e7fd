/*
 * Chat contract: the full history, whose entries may be null, then single non-null appended
 * messages.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.new_api_entities.ChatMessageItem

interface ChatView : BaseView {
fun writeAllMessages(messages: List<ChatMessageItem?>)
fun addNewMessageToChat(item: ChatMessageItem)
}
