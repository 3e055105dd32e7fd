/*
 * Callback that receives the position of a tapped bottom tab.
 */
package app.axor.interfaces

interface BottomTabClickListener {
    
    fun onBottomTabClick(pos: Int)
}
