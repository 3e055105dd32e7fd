/*
 * Callback that asks for chat media to be opened by its URL.
 */
package app.axor.interfaces

interface OpenMediaInChat {
    fun openMedia(url: String)
}
