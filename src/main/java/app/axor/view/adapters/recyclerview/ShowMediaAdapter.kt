/*
 * Lays out one picture_item row for each Uri in a list fixed at construction. Both delete icons
 * are hidden, so the media is shown without delete controls.
 */
package app.axor.view.adapters.recyclerview

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.axor.R

class ShowMediaAdapter(private val media: ArrayList<Uri>) : RecyclerView.Adapter<ShowMediaAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both delete views are looked up without a null-safe call, so picture_item must contain
         * deleteVideoMedia and deleteImageMedia or binding throws.
         */
        fun bind(item: Uri) {

            itemView.findViewById<ImageView>(R.id.deleteVideoMedia).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.deleteImageMedia).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.picture_item, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = media.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(media[position])
    }
}
