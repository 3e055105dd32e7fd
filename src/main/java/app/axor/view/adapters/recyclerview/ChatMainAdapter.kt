/*
 * Displays a chat conversation in a RecyclerView, splitting messages into user rows and support
 * rows by the support_mess flag. getItemViewType picks the row type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder casts the holder back to that type and calls its bind.
 * Each bind fills the time, text, QR codes and media. For media it builds a nested horizontal list
 * whose clicks are forwarded by URL to openMediaInChat. mediaAdapter is shared by all holders and
 * holds the adapter made by the most recent bind of a message with files.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.ChatMediaClickListener
import app.axor.interfaces.OpenMediaInChat
import app.axor.model.entities.ScanQR
import app.axor.model.entities.new_api_entities.ChatMessageItem
import app.axor.view.fragments.NewMessageFragment

import kotlinx.android.synthetic.main.admin_message.view.*
import kotlinx.android.synthetic.main.user_message.view.*

class ChatMainAdapter(private val messages: ArrayList<ChatMessageItem>) :
    RecyclerView.Adapter<ChatMainAdapter.BaseViewHolder>() {
    companion object {
        private const val USER_MESSAGE = 1
        private const val ADMIN_MESSAGE = 2
    }
    // This is lateinit with no initializer, so reading it before any message with files has been
    // bound throws UninitializedPropertyAccessException.
    lateinit var mediaAdapter: ReceiveMediaInChatAdapter
    // Both row types send the URL of tapped media here; while it is null, taps do nothing.
    var openMediaInChat: OpenMediaInChat? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == USER_MESSAGE) {
            UserMessageViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.user_message, parent, false)
            )
        } else
            AdminMessageViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.admin_message, parent, false)
            )

    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = messages[position]
        // The cast below holds because onCreateViewHolder built this holder for the same view
        // type, and that type depends only on the item at this position.
        if (getItemViewType(position) == USER_MESSAGE) {
            val userViewHolder: UserMessageViewHolder = holder as UserMessageViewHolder
            userViewHolder.bind(item)
        } else {
            val adminViewHolder: AdminMessageViewHolder = holder as AdminMessageViewHolder
            adminViewHolder.bind(item)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = messages[position]
        // Only an explicit false makes a user message; true and null both give ADMIN_MESSAGE.
        return if (item.support_mess == false) USER_MESSAGE else ADMIN_MESSAGE
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class UserMessageViewHolder(itemView: View) : BaseViewHolder(itemView) {
        fun bind(item: ChatMessageItem) {
            itemView.userTime.text = item.date
            // Rows are recycled, so each section is set to VISIBLE or GONE on every bind. Without
            // the else branches, a row reused from a message with text, QR codes or media would
            // keep showing them.
            if (item.text != "") {
                itemView.userMainMessage.visibility = View.VISIBLE
                itemView.userMainMessage.text = item.text
            } else itemView.userMainMessage.visibility = View.GONE
            if (item.qrs != null && item.qrs.isNotEmpty()) {
                val qrCodes: ArrayList<ScanQR> = ArrayList()
                itemView.userQrCodes.visibility = View.VISIBLE
                // Each raw QR value is wrapped in a ScanQR, and AddQrCodeAdapter gets a fresh list
                // on every bind.
                for (qr in item.qrs) {
                    qrCodes.add(ScanQR(qr))
                }
                    val qrAdapter = AddQrCodeAdapter(qrCodes, NewMessageFragment.SHOWING_QR)
                    val linearLayoutManager = LinearLayoutManager(itemView.userQrCodes.context)
                    itemView.userQrCodes.adapter = qrAdapter
                    itemView.userQrCodes.layoutManager = linearLayoutManager

            } else itemView.userQrCodes.visibility = View.GONE
            if (item.files != null && item.files.isNotEmpty()) {
                itemView.userMedia.visibility = View.VISIBLE
            for (file in item.files) {
                mediaAdapter = ReceiveMediaInChatAdapter(item.files)
                val linearLayoutManager = LinearLayoutManager(
                    itemView.userMedia.context,
                    RecyclerView.HORIZONTAL,
                    false
                )
                itemView.userMedia.adapter = mediaAdapter
                itemView.userMedia.layoutManager = linearLayoutManager
                // The position reported by the media list is dropped; only the URL reaches
                // openMediaInChat.
                mediaAdapter.setMediaClickListener(object : ChatMediaClickListener {
                    override fun openMedia(position: Int, url: String) {
                        if (openMediaInChat != null) {
                            openMediaInChat!!.openMedia(url)
                        }
                    }

                })
                }
            }else itemView.userMedia.visibility = View.GONE
        }
    }

    inner class AdminMessageViewHolder(itemView: View) : BaseViewHolder(itemView) {

        fun bind(item: ChatMessageItem) {

            itemView.adminTime.text = item.date
            // Unlike the user row, the text view stays visible here even when the text is empty.
            itemView.adminMainMessage.text = item.text
            if (item.files != null && item.files.isNotEmpty()) {
                itemView.adminChatMedia.visibility = View.VISIBLE
                for (file in item.files) {
                    // This uses the same media setup as the user row, but targets adminChatMedia.
                    mediaAdapter = ReceiveMediaInChatAdapter(item.files)
                    val linearLayoutManager = LinearLayoutManager(
                        itemView.adminChatMedia.context,
                        RecyclerView.HORIZONTAL,
                        false
                    )
                    itemView.adminChatMedia.adapter = mediaAdapter
                    itemView.adminChatMedia.layoutManager = linearLayoutManager
                    mediaAdapter.setMediaClickListener(object : ChatMediaClickListener {
                        override fun openMedia(position: Int, url: String) {
                            if (openMediaInChat != null) {
                                openMediaInChat!!.openMedia(url)
                            }
                        }

                    })
                }
            } else itemView.adminChatMedia.visibility = View.GONE
        }
    }
}
