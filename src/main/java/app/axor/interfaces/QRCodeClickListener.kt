/*
 * Callback that asks for the code at the given position to be deleted.
 */
package app.axor.interfaces

interface QRCodeClickListener {
    fun deleteCode(position: Int)
}
