/*
 * Shows a user's name and balance as a heading above a history list that supports pull-to-refresh.
 * The user entity arrives serialized in the arguments and is read in onCreate. In onViewCreated it
 * fills the heading and drives the first presenter request. The presenter answers through the view
 * interface: showUserHistory refills the list the adapter displays and fades out the preloader,
 * and hideLoading ends the refresh spinner. The presenter is bound to this fragment in
 * onViewCreated and destroyed in onDestroyView, so it follows the view's lifetime rather than the
 * fragment's.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.model.entities.new_api_entities.UserHistoryEntity
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.presenter.UserDetailsHistoryPresenter
import app.axor.view.adapters.recyclerview.UserDetailsHistoryAdapter
import app.axor.view.mvpviews.UserDetailsHistoryView

import javax.inject.Inject

class UserDetailsHistoryFragment : BaseFragment(), UserDetailsHistoryView, SwipeRefreshLayout.OnRefreshListener {

    companion object {

        private const val USER_ITEM_ENTITY_KEY = "user_item_entity_key"

        fun newInstance(userItemEntity: UserInfoEntity): UserDetailsHistoryFragment {

            return UserDetailsHistoryFragment().apply {

                arguments = Bundle().apply {
                    putSerializable(USER_ITEM_ENTITY_KEY, userItemEntity)
                }
            }
        }
    }

    @Inject
    lateinit var adapter: UserDetailsHistoryAdapter
    @Inject
    lateinit var presenter: UserDetailsHistoryPresenter

    /**
     * Stays null when the fragment is created without the factory. In that case onViewCreated
     * stops right after wiring the back button.
     */
    private var userItemEntity: UserInfoEntity? = null

    /**
     * Handed to the adapter in onViewCreated, then refilled in place by showUserHistory before the
     * adapter is notified.
     */
    private val historyItems = ArrayList<UserHistoryEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            if (containsKey(USER_ITEM_ENTITY_KEY))
                userItemEntity = getSerializable(USER_ITEM_ENTITY_KEY) as UserInfoEntity?
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_user_detail_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding comes before getUserHistory below, so the presenter has a view to call back.
        presenter.setView(this)

        requireView().findViewById<ImageView>(R.id.backImg)
                ?.setOnClickListener { activity?.onBackPressed() }

        // With no user, the heading, list, first request and refresh listener are all skipped.
        val userItem = userItemEntity ?: return

        // The balance arrives as a string. A missing or non-numeric value becomes 0, and toInt
        // truncates, so "125.75" shows as 125.
        val amount = userItem.balance?.toFloatOrNull() ?: 0f

        // The arguments are passed as last name, name, father name; where each appears in the
        // output depends on the string resource.
        val fullName = getString(R.string.user_full_name,
                userItem.lastName,
                userItem.name,
                userItem.fatherName)

        requireView().findViewById<TextView>(R.id.titleTxt)?.run {
            text = StringBuilder()
                    .append(fullName)
                    .append(": ")
                    .append(amount.toInt())
                    .toString()
        }

        adapter.historyItems = historyItems

        requireView().findViewById<RecyclerView>(R.id.historyRecycler).run {

            adapter = this@UserDetailsHistoryFragment.adapter
            layoutManager = LinearLayoutManager(this@UserDetailsHistoryFragment.context)
        }

        presenter.getUserHistory(userItem.userId)

        requireView().findViewById<SwipeRefreshLayout>(R.id.historySwipeRefresh)
                .setOnRefreshListener(this)
    }

    override fun showUserHistory(history: ArrayList<UserHistoryEntity>?) {

        // Clearing first means a null or empty response empties the list instead of leaving stale
        // rows.
        historyItems.clear()

        if (history?.isNotEmpty() == true)
            historyItems.addAll(history)

        adapter.notifyDataSetChanged()

        // The alpha check makes the fade run only after the first load, because later refreshes
        // find the preloader already at 0.
        if (requireView().findViewById<LinearLayout>(R.id.preloader).alpha > 0f) {

            requireView().findViewById<LinearLayout>(R.id.preloader).animate()
                .alpha(0f)
                .setDuration(200L)
                .start()
        }
    }

    /**
     * The call is forwarded only when the host activity implements the network listener; otherwise
     * nothing happens.
     */
    override fun handleConnectionLayouts() {

        val activity = activity

        if (activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener)
            activity.handleConnectionLayouts()
    }

    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.historySwipeRefresh).isRefreshing = false
    }

    override fun onRefresh() {
        // Reuses the user id from the first load. The listener is attached only when a user was
        // present.
        presenter.getUserHistory(userItemEntity?.userId)
    }

    override fun inject() {
        DaggerScreenComponent
                .builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The presenter is destroyed together with the view, because onViewCreated binds it again
        // when the view is recreated.
        presenter.destroy()
    }
}
