package app.axor.view.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.DealerListItemClickListener
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.UserHistoryEntity
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.ProfileHistoryItemsAdapter
import app.axor.view.adapters.recyclerview.ProfileUsersAdapter

import javax.inject.Inject

/**
 * Base class for fragments used to show history, dealers or installers.
 */
abstract class BaseProfileItemsFragment : BaseFragment(), DealerListItemClickListener {
    /**
     * Action strings for the three broadcasts this fragment listens to; HIDE_INVITE_LOADING_ID is
     * not an action but the extra key that carries the invite id in a HIDE_INVITE_LOADING_ACTION
     * intent.
     */
    companion object {
         val SCROLL_UP_ACTION = "ua.axor.view.fragments.SCROLL_UP_ACTION"
         val DATA_UPDATED_ACTION = "ua.axor.view.fragments.DATA_UPDATED_ACTION"
         val HIDE_INVITE_LOADING_ACTION = "ua.axor.view.fragments.HIDE_INVITE_LOADING_ACTION"
         val HIDE_INVITE_LOADING_ID = "ua.axor.view.fragments.HIDE_INVITE_LOADING_ID"
    }

    /**
     * setupDefaultValues reads profileType from this for the history adapter, so it must be
     * injected before the view is created.
     */
    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    /**
     * Set in setupDefaultValues and read by both the history scroll listener and the scroll-up
     * receiver; it stays null if setup returns early.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Only one adapter is built, chosen by itemsType; it stays null for HISTORY when the parent is
     * not a ProfileFragment.
     */
    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * These lists are never reassigned, only cleared and refilled by the replace methods, so they
     * stay the same instances that were passed to the adapter constructors.
     */
    private val historyItems = arrayListOf<UserHistoryEntity>()
    private val dealerItems = arrayListOf<UserInfoEntity>()
    /**
     * Pending invites; both the dealer and installer adapters receive this same list, and the
     * accept and decline callbacks index into it.
     */
    private val invites = arrayListOf<UserInfoEntity>()
    private val installerItems = arrayListOf<UserInfoEntity>()


    enum class ProfileItemsType {
        HISTORY, DEALERS, INSTALLERS
    }

    /**
     * Set by each subclass; it picks the adapter and decides which list the contact callbacks and
     * showMore use.
     */
    abstract val itemsType: ProfileItemsType

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The superclass result is discarded; this fragment always inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_profile_items, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup runs here rather than in onCreateView because it looks up the RecyclerView through
        // view!!, which is only set once onCreateView has returned.
        setupDefaultValues()
    }

    private fun setupDefaultValues() {
        // Without a context nothing is built: no adapter, no receivers, and onListIsReady is never
        // called.
        context ?: return

        linearLayoutManager = LinearLayoutManager(context)

        when (itemsType) {
            ProfileItemsType.HISTORY -> {

                // For HISTORY, a missing or non-ProfileFragment parent ends setup here, so the
                // later adapter assignment, receiver registration and onListIsReady call are
                // skipped too.
                parentFragment ?: return
                if (parentFragment is ProfileFragment) {
                    adapter = ProfileHistoryItemsAdapter(
                        historyItems,
                        sharedPreferencesManager.profileType
                    )

                    //Add divider
                    val dividerItemDecoration = DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                    )
                    // The custom divider drawable is applied only if the resource resolves;
                    // otherwise the decoration keeps its default divider.
                    ContextCompat.getDrawable(
                        context!!,
                        R.drawable.profile_list_divider
                    )?.let {
                        dividerItemDecoration.setDrawable(it)
                    }
                    view!!
                        .findViewById<RecyclerView>(R.id.profileItemsRecycler)
                        .addItemDecoration(dividerItemDecoration)

                    //Add Scroll Listener
                    view!!
                        .findViewById<RecyclerView>(R.id.profileItemsRecycler)
                        .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            // Triggers the next history page as the user scrolls near the end,
                            // using loading, last-page and page-size state held by the parent
                            // ProfileFragment.
                            override fun onScrollStateChanged(
                                recyclerView: RecyclerView,
                                newState: Int
                            ) {
                                super.onScrollStateChanged(recyclerView, newState)
                                parentFragment ?: return
                                if (parentFragment is ProfileFragment) {
                                    val profileFragment = parentFragment as ProfileFragment
                                    if (profileFragment.isLoading) return
                                    linearLayoutManager ?: return

                                    val visibleItemCount = linearLayoutManager!!.childCount
                                    val totalItemCount = linearLayoutManager!!.itemCount
                                    val firstVisibleItem =
                                        linearLayoutManager!!.findFirstVisibleItemPosition()

                                    if (!profileFragment.isLoading && !profileFragment.isLastPage) {
                                        // There is a four-item prefetch margin: with 6 visible
                                        // children, first visible at 10 and 20 items in total, 6 +
                                        // 10 + 4 = 20 ≥ 20, so a load starts.
                                        if (visibleItemCount + firstVisibleItem + 4 >= totalItemCount) {
                                            // findFirstVisibleItemPosition returns -1 when nothing
                                            // is laid out, and a positive pageCount keeps the
                                            // division below from dividing by zero.
                                            if (firstVisibleItem >= 0 &&
                                                profileFragment.pageCount > 0
                                            ) {
                                                // The flag is raised before the request so further
                                                // scroll events do not start duplicate loads; this
                                                // class never clears it.
                                                profileFragment.isLoading = true
                                                // The next page number comes from integer division:
                                                // 40 items with pageCount 20 asks for page 3, and 45
                                                // items also gives 45 / 20 + 1 = 3.
                                                profileFragment.presenter.getProfileHistory(
                                                    (historyItems.size / profileFragment.pageCount) + 1
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        })
                } else {
                    return
                }
            }
            ProfileItemsType.INSTALLERS -> {
                // Installers and dealers share the invites list and differ only in the user list;
                // this fragment is passed in as the click listener.
                adapter = ProfileUsersAdapter(
                    itemsType,
                    invites,
                    installerItems, this
                )
            }
            ProfileItemsType.DEALERS -> {
                adapter = ProfileUsersAdapter(
                    itemsType,
                    invites,
                    dealerItems, this
                )
            }
        }

        view!!.findViewById<RecyclerView>(R.id.profileItemsRecycler)
            .adapter = adapter

        view!!.findViewById<RecyclerView>(R.id.profileItemsRecycler).layoutManager =
            linearLayoutManager

        // All three receivers are registered on the fragment's context here and unregistered in
        // onDestroyView.
        context?.registerReceiver(scrollUpBroadcastReceiver, IntentFilter(SCROLL_UP_ACTION))
        context?.registerReceiver(dataUpdatedBroadcastReceiver, IntentFilter(DATA_UPDATED_ACTION))
        context?.registerReceiver(
            hideInviteLoadingBroadcastReceiver,
            IntentFilter(HIDE_INVITE_LOADING_ACTION)
        )

        // Subclass hook, reached only when the adapter, layout manager and receivers are all in
        // place.
        onListIsReady()
    }

    abstract fun onDataUpdated()

    abstract fun onListIsReady()

    /**
     * Replacing clears the list and then appends, so the adapter sees one full
     * notifyDataSetChanged rather than separate removal and insertion events.
     */
    fun replaceHistoryItems(items: ArrayList<UserHistoryEntity>) {
        historyItems.clear()
        addHistoryItems(items)
    }

    /**
     * Private, so the only way to add items is through replaceHistoryItems.
     */
    private fun addHistoryItems(items: ArrayList<UserHistoryEntity>) {
        historyItems.addAll(items)

        adapter?.notifyDataSetChanged()
    }

    /**
     * The same clear-then-append pattern is used for dealers, invites and installers.
     */
    fun replaceDealerItems(items: ArrayList<UserInfoEntity>) {
        dealerItems.clear()
        addDealerItems(items)
    }

    private fun addDealerItems(items: ArrayList<UserInfoEntity>) {
        dealerItems.addAll(items)

        adapter?.notifyDataSetChanged()
    }

    fun replaceInvitesItems(items: ArrayList<UserInfoEntity>) {
        invites.clear()
        addInvitesItems(items)
    }

    private fun addInvitesItems(items: ArrayList<UserInfoEntity>) {
        invites.addAll(items)

        adapter?.notifyDataSetChanged()
    }

    fun replaceInstallerItems(items: ArrayList<UserInfoEntity>) {
        installerItems.clear()
        addInstallerItems(items)
    }

    private fun addInstallerItems(items: ArrayList<UserInfoEntity>) {
        installerItems.addAll(items)

        adapter?.notifyDataSetChanged()
    }

    /**
     * Dealer interface listener callbacks
     */
    override fun onRemoveContactsClick() {
        // The whole list for the current type is handed over; for HISTORY, or when the activity is
        // not a MainActivity, nothing happens.
        if (activity != null && activity is MainActivity) {
            when (itemsType) {
                ProfileItemsType.DEALERS -> {
                    (activity as MainActivity).goToRemoveContacts(dealerItems)
                }
                ProfileItemsType.INSTALLERS -> {
                    (activity as MainActivity).goToRemoveContacts(installerItems)
                }
                else -> {

                }
            }

        }
    }

    override fun onAddContactClick() {
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).goToAddContact()
        }
    }

    /**
     * The position is used directly as an index into the installer or dealer list, without a
     * bounds check.
     */
    override fun onShowMoreClick(position: Int) {
        when (itemsType) {
            ProfileItemsType.INSTALLERS -> {
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).goToUserDetailsHistory(
                        installerItems[position]
                    )
                }
            }
            ProfileItemsType.DEALERS -> {
                if (activity != null && activity is MainActivity) {
                    (activity as MainActivity).goToUserDetailsHistory(
                        dealerItems[position]
                    )
                }
            }
            else -> {

            }
        }
    }

    /**
     * This only works under a ProfileFragment parent. Out-of-range positions are ignored, and the
     * invite row is marked loading before the presenter is called.
     */
    override fun onDeclineInviteClick(position: Int) {
        parentFragment ?: return

        if (parentFragment !is ProfileFragment) {
            return
        }

        if (invites.size <= position) {
            return
        }

        invites[position].isLoading = true
        // Adapter rows sit one place after their invite index, so invite 0 is refreshed at row 1.
        adapter?.notifyItemChanged(position + 1)

        // For HISTORY neither presenter call runs, but the invite is still left marked as loading.
        if (itemsType == ProfileItemsType.INSTALLERS) {
            (parentFragment as ProfileFragment).presenter.declineInstaller(invites[position].inviteId)
        }

        if (itemsType == ProfileItemsType.DEALERS) {
            (parentFragment as ProfileFragment).presenter.declineDealer(invites[position].inviteId)
        }
    }

    /**
     * This mirrors onDeclineInviteClick with the same guards and the same row offset, but calls
     * the accept methods instead.
     */
    override fun onAcceptInviteClick(position: Int) {
        parentFragment ?: return

        if (parentFragment !is ProfileFragment) {
            return
        }

        if (invites.size <= position) {
            return
        }

        invites[position].isLoading = true
        adapter?.notifyItemChanged(position + 1)

        if (itemsType == ProfileItemsType.INSTALLERS) {
            (parentFragment as ProfileFragment).presenter.acceptInstaller(invites[position].inviteId)
        }

        if (itemsType == ProfileItemsType.DEALERS) {
            (parentFragment as ProfileFragment).presenter.acceptDealer(invites[position].inviteId)
        }
    }


    private val scrollUpBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Registered only while the view exists, so view!! holds when the broadcast arrives.
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.profileItemsRecycler)
            // Any fling in progress is stopped first, so momentum cannot carry the list away from
            // the top after the jump.
            recyclerView?.stopScroll()
            linearLayoutManager?.scrollToPositionWithOffset(0, 0)
        }
    }

    private val dataUpdatedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The broadcast carries no data; reloading is left entirely to the subclass.
            onDataUpdated()
        }
    }

    private val hideInviteLoadingBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The extra holds the id of the invite whose request has finished.
            val itemId = intent?.getStringExtra(HIDE_INVITE_LOADING_ID)

            // Adapter positions are shifted by one relative to the invites list
            for ((index, value) in invites.withIndex()) {
                // The loop does not break, so every invite with a matching id has its loading flag
                // cleared.
                if (value.inviteId == itemId) {
                    value.isLoading = false

                    // The row is refreshed only if it exists: for index 2, the target row is 3, so
                    // itemCount must be at least 4.
                    if ((adapter?.itemCount ?: 0) > index + 1) {
                        adapter?.notifyItemChanged(index + 1)
                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // This pairs with the registrations in setupDefaultValues; the receivers stay active only
        // while the fragment has its view.
        context?.unregisterReceiver(scrollUpBroadcastReceiver)
        context?.unregisterReceiver(dataUpdatedBroadcastReceiver)
        context?.unregisterReceiver(hideInviteLoadingBroadcastReceiver)
    }
}
