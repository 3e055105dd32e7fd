/*
 * Shows the INSTALLERS kind of profile list and takes its data from the enclosing ProfileFragment.
 * Both the data-updated callback and the list-ready callback replace the installer items and the
 * invite items with that parent's current lists. When the parent is not a ProfileFragment, nothing
 * is replaced.
 */
package app.axor.view.fragments

import app.axor.di.components.DaggerScreenComponent

class InstallersListFragment : BaseProfileItemsFragment() {

    override val itemsType = BaseProfileItemsFragment.ProfileItemsType.INSTALLERS

    /**
     * Does the same work as onListIsReady and reloads both lists from the parent every time.
     */
    override fun onDataUpdated() {
        getAndReplaceInstallersList()
        getAndReplaceInvitesList()
    }

    override fun onListIsReady() {
        getAndReplaceInstallersList()
        getAndReplaceInvitesList()
    }

    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }

    private fun getAndReplaceInstallersList() {
        // Copying to a local value allows the smart cast below. The null check is redundant
        // because the is check already excludes null.
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is ProfileFragment) {
            replaceInstallerItems(parentFragment.installersList)
        }
    }

    private fun getAndReplaceInvitesList() {
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is ProfileFragment) {
            replaceInvitesItems(parentFragment.invitesList)
        }
    }

}
