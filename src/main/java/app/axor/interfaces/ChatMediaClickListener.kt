/*
 * Callback for opening chat media, given its position and its URL.
 */
package app.axor.interfaces

interface ChatMediaClickListener {
    fun openMedia(position: Int, url: String)
}
