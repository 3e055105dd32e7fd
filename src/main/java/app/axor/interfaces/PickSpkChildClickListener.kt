/*
 * Callback that receives the position of a tapped child item.
 */
package app.axor.interfaces

interface PickSpkChildClickListener {
    fun onChildItemClick(position: Int)
}
