/*
 * Callback that receives the position of a tapped downloaded media item.
 */
package app.axor.interfaces

interface DownloadedMediaClickListener {
    fun onItemClick(position: Int)
}
