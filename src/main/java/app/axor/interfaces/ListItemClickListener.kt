/*
 * General callback that receives the position of a tapped list item.
 */
package app.axor.interfaces

interface ListItemClickListener {
    
    fun onListItemClick(pos: Int)
}
