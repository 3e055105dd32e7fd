/*
 * Lists downloaded media file paths, showing each one as either an image card or a video card
 * inside the picture_item layout. The ViewHolder reads its path from the adapter's items through
 * adapterPosition. From the path text it decides between image and video, sets which card is
 * visible and numbers the item from one. Taps are passed by position to an optional listener that
 * callers assign after construction.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.axor.R
import app.axor.interfaces.DownloadedMediaClickListener
import com.bumptech.glide.Glide

class DownloadedPicturesAdapter(private val items: ArrayList<String>) : RecyclerView.Adapter<DownloadedPicturesAdapter.ViewHolder>() {

    /**
     * A null listener means taps are ignored. Because it is read at tap time, assigning it later
     * also affects rows already bound.
     */
    var listener: DownloadedMediaClickListener? = null

    // Method to create a new ViewHolder instance when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.picture_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Method to bind the ViewHolder with data from the items list at a specific position
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A path counts as an image if it contains any listed extension anywhere, ignoring case.
         * For example, "/a/clip.MP4" matches none, so it goes to the video branch, as does every
         * unlisted type.
         */
        fun bind() {
            // Check if the downloaded file is an image or a video

            val isImage = items[adapterPosition].toLowerCase().contains(".png") ||
                    items[adapterPosition].toLowerCase().contains(".jpg") ||
                    items[adapterPosition].toLowerCase().contains(".jpeg") ||
                    items[adapterPosition].toLowerCase().contains(".bmp") ||
                    items[adapterPosition].toLowerCase().contains(".webp") ||
                    items[adapterPosition].toLowerCase().contains(".heic") ||
                    items[adapterPosition].toLowerCase().contains(".heif") ||
                    items[adapterPosition].toLowerCase().contains(".gif")

            if (isImage) {
                // Load the image from the file path into the ImageView
                Glide.with(itemView.context)
                    .load(items[adapterPosition])
                    .into(itemView.findViewById<ImageView>(R.id.downloadedImage))

                // Both cards are set on every bind, because a recycled view may still be showing
                // the other card.
                itemView.findViewById<CardView>(R.id.downloadedVideoItem).visibility = View.GONE
                itemView.findViewById<CardView>(R.id.downloadedImageItem).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.numberOfMediaItemImage).text = (adapterPosition + 1).toString()

            } else {
                itemView.findViewById<CardView>(R.id.downloadedImageItem).visibility = View.GONE
                itemView.findViewById<CardView>(R.id.downloadedVideoItem).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.numberOfMediaItemVideo).text = (adapterPosition + 1).toString()

                itemView.findViewById<VideoView>(R.id.downloadedVideo).setVideoPath(items[adapterPosition])
                // Moves the video to the 1 ms mark; playback is never started here.
                itemView.findViewById<VideoView>(R.id.downloadedVideo).seekTo(1)
            }

            // Handle the click event on the file item
            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, so the index matches the row's
                // current place in the list.
                listener?.onItemClick(adapterPosition)
            }
        }
    }
}
