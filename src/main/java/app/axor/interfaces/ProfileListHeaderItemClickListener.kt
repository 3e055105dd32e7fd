/*
 * Header callbacks for adding a contact or removing contacts, with no arguments.
 */
package app.axor.interfaces

interface ProfileListHeaderItemClickListener {
    fun onAddContactClick()
    fun onRemoveContactsClick()
}
