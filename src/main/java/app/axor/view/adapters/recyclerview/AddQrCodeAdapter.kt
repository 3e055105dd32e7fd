/*
 * Lists scanned QR codes by name, one qr_code_item row per entry. Delete taps are passed to the
 * listener with the row's adapter position. The status given to the constructor applies to every
 * row: a value of 2 hides the delete control, and any other value shows it.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.QRCodeClickListener
import app.axor.model.entities.ScanQR
import app.axor.view.fragments.NewMessageFragment

import kotlinx.android.synthetic.main.qr_code_item.view.*

class AddQrCodeAdapter(
    private val items: List<ScanQR>,
    private val status: Int
) : RecyclerView.Adapter<AddQrCodeAdapter.ViewHolder>() {

    // When this is null, delete taps do nothing.
    var listener: QRCodeClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.qr_code_item, parent, false)
        )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ScanQR) {
            if (status == NewMessageFragment.SHOWING_QR) itemView.deleteCode.visibility = View.GONE else {
                itemView.deleteCode.visibility = View.VISIBLE
                itemView.deleteCode.setOnClickListener {
                    // adapterPosition is read at tap time, so it gives the row's current position
                    // rather than the one it had when bound.
                    listener?.let {
                        it.deleteCode(adapterPosition)
                    }
                }
            }
            itemView.scannedQrCode.text = item.name
        }
    }
}
