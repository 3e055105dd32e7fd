/*
 * Callback for a tapped info control, given the parameter's position.
 */
package app.axor.interfaces

interface ProductParamClickListener {
    fun onInfoClick(position: Int)
}
