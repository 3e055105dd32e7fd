/*
 * Shows the history list inside a profile screen by copying ProfileFragment's historyList into the
 * base list, both when the list is first ready and whenever the data updates.
 */
package app.axor.view.fragments

import app.axor.di.components.DaggerScreenComponent

class HistoryListFragment : BaseProfileItemsFragment() {

    override val itemsType: ProfileItemsType
        get() = ProfileItemsType.HISTORY

    override fun onListIsReady() {
        getAndReplaceHistoryList()
    }

    override fun onDataUpdated() {
        getAndReplaceHistoryList()
    }

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build().inject(this)
    }

    private fun getAndReplaceHistoryList() {
        val parentFragment = parentFragment
        // Does nothing when this fragment is not nested in a ProfileFragment.
        if (parentFragment is ProfileFragment) {
            replaceHistoryItems(parentFragment.historyList)
        }
    }

}
