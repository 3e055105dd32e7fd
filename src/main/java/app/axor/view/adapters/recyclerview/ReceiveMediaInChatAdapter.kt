/*
 * Shows the media files of a chat message, with each File shown as an image card or a video card
 * depending on its type. Photos load through Glide with a placeholder, while anything else goes
 * into a VideoView set a millisecond in. A tap calls the ChatMediaClickListener with the holder's
 * current position and the file path.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.ChatMediaClickListener
import app.axor.model.entities.new_api_entities.File

import com.bumptech.glide.Glide

/**
 * The list is read-only here, so this adapter never changes it.
 */
class ReceiveMediaInChatAdapter(private val items: List<File>) : RecyclerView.Adapter<ReceiveMediaInChatAdapter.ViewHolder>() {

    /**
     * It is read when a tap happens, not at bind time, so it may be set after the adapter is
     * attached.
     */
    private var mediaClickListener: ChatMediaClickListener? = null

    fun setMediaClickListener(listener: ChatMediaClickListener?) { mediaClickListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chat_media_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: File) {
            // adapterPosition is read when the tap happens, so it can differ from the position
            // used at bind time if the list moved.
            itemView.setOnClickListener {
                mediaClickListener?.openMedia(adapterPosition, item.path)
            }
            // The type must match "photo" exactly, case included; any other value, null among
            // them, takes the video branch.
            if (item.type == "photo") {
                // Both cards are set on every bind because holders are reused, and a reused row
                // may still show the other card.
                itemView.findViewById<CardView>(R.id.downloadedVideoItemInChat).visibility = View.GONE
                itemView.findViewById<CardView>(R.id.downloadedImageItemInChat).visibility = View.VISIBLE

                Glide
                        .with(itemView.context)
                        .load(item.path)
                        .placeholder(R.drawable.main_logo)
                        .into(itemView.findViewById<ImageView>(R.id.downloadedImageInChat))
            } else {
                // Any non-photo media is shown as a video
                itemView.findViewById<CardView>(R.id.downloadedVideoItemInChat).visibility = View.VISIBLE
                itemView.findViewById<CardView>(R.id.downloadedImageItemInChat).visibility = View.GONE

                itemView.findViewById<VideoView>(R.id.downloadedVideoInChat).setVideoPath(item.path)
                // seekTo takes milliseconds; it moves the video to 1 ms without calling start, so
                // nothing plays on bind.
                itemView.findViewById<VideoView>(R.id.downloadedVideoInChat).seekTo(1)
            }
        }
    }
}
