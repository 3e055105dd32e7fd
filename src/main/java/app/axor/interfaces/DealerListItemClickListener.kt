/*
 * Dealer row callbacks that add show-more and accept or decline of invites to the header
 * callbacks.
 */
package app.axor.interfaces

interface DealerListItemClickListener: ProfileListHeaderItemClickListener {
    fun onShowMoreClick(position: Int)
    fun onAcceptInviteClick(position: Int)
    fun onDeclineInviteClick(position: Int)
}
