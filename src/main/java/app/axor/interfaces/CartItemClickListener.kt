/*
 * Cart row callbacks, where removal receives both the list position and the adapter position.
 */
package app.axor.interfaces

interface CartItemClickListener {
    fun onRemoveItemClick(positionInList: Int, positionInAdapter: Int)
    fun onChangeQuantityClick(positionInList: Int)
}
