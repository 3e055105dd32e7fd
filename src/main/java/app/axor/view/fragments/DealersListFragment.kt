/*
 * Shows the dealer and invite lists held by the parent ProfileFragment, and re-reads both when the
 * data updates and when the list first becomes ready. If the parent is not a ProfileFragment,
 * neither list is replaced.
 */
package app.axor.view.fragments

import app.axor.di.components.DaggerScreenComponent

class DealersListFragment : BaseProfileItemsFragment() {
    override val itemsType: ProfileItemsType = ProfileItemsType.DEALERS

    override fun onDataUpdated() {
        getAndReplaceDealerList()
        getAndReplaceInvitesList()
    }

    override fun onListIsReady() {
        getAndReplaceDealerList()
        getAndReplaceInvitesList()
    }

    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }

    private fun getAndReplaceDealerList() {
        val parent = parentFragment

        if (parent is ProfileFragment) {
            replaceDealerItems(parent.dealerList)
        }
    }

    private fun getAndReplaceInvitesList() {
        val parent = parentFragment

        if (parent is ProfileFragment) {
            replaceInvitesItems(parent.invitesList)
        }
    }
}
