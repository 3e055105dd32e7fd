/*
 * Shows the user's support tickets in a list and sends taps to screens of MainActivity: a new
 * message, contact information, or the chat for one ticket. On view creation it builds a progress
 * dialog, attaches itself to the injected presenter and asks it for all messages. The presenter
 * answers through the FeedBackView callbacks below, and showAllMessages fills the list or shows
 * the empty-state message. Navigation that needs the network checks the connection detector first
 * and shows a no-connection toast otherwise. The presenter's work is cancelled in onDestroyView.
 */
package app.axor.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.TicketClickListener
import app.axor.managers.ConnectionDetector
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.TicketsItem
import app.axor.presenter.FeedBackPresenter
import app.axor.utils.view.ViewUtils
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.AllTicketsAdapter
import app.axor.view.mvpviews.FeedBackView

import com.afollestad.materialdialogs.MaterialDialog

import javax.inject.Inject

class FeedBackFragment : BaseFragment(), View.OnClickListener, FeedBackView {

    @Inject
    lateinit var feedBackPresenter: FeedBackPresenter

    @Inject
    lateinit var connectionDetector: ConnectionDetector

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    /**
     * Created in onViewCreated, so hideLoading must not run before that or reading this lateinit
     * property throws.
     */
    lateinit var progressDialog: MaterialDialog

    private lateinit var messagesAdapter: AllTicketsAdapter

    private lateinit var messagesLayoutManager: LinearLayoutManager


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feed_back, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressDialog = ViewUtils.generateProgressDialog(activity!!)
        // The view is attached before getAllMessages so the presenter has a target for its result.
        feedBackPresenter.setView(this)
        feedBackPresenter.getAllMessages()
        requireView().findViewById<FrameLayout>(R.id.newMessageTxt).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.contactInformation).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter once the view is gone, because the callbacks read views through
        // requireView, which throws when there is no view.
        feedBackPresenter.cancel()
    }

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(getApplicationComponent()).build().inject(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.newMessageTxt -> {
                // This check guards the cast below when the fragment is detached or hosted by
                // another activity.
                if (activity != null && activity is MainActivity) {
                    if (connectionDetector.isConnectionToInternet()) {
                        (activity as MainActivity).goToNewMessageFragmentFromFeedBack()
                    } else {
                        Toast.makeText(requireActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            R.id.contactInformation -> {
                (activity as MainActivity).goToInfo()
            }
        }
    }

    override fun onConnectionError() {
        super.onConnectionError()
        Toast.makeText(requireContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorMessage(message: String?) {
        super.showErrorMessage(message)
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun hideLoading() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    /**
     * An empty list hides the spinner and shows the info message. A non-empty list gets a new
     * adapter and layout manager on every call, so a repeated call replaces the previous list
     * instead of appending to it.
     */
    override fun showAllMessages(allTickets: ArrayList<TicketsItem>) {
        if (allTickets.size != 0) {
            requireView().findViewById<LinearLayout>(R.id.feedBackInfoMessage).visibility = View.GONE
            messagesAdapter = AllTicketsAdapter(allTickets)
            messagesLayoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.messagesRecyclerView).adapter = messagesAdapter
            requireView().findViewById<RecyclerView>(R.id.messagesRecyclerView).layoutManager = messagesLayoutManager
            messagesAdapter.notifyDataSetChanged()
            messagesAdapter.ticketClickListener = (object : TicketClickListener {
                // position indexes allTickets as captured here, the same list given to the
                // adapter. For example, position 2 opens the chat for the third ticket with its
                // id, completion status and title.
                override fun onTicketClick(position: Int) {
                    if (activity != null && activity is MainActivity) {
                        // When offline, the tap goes through onConnectionError, which shows the
                        // same no-connection toast as the new-message button.
                        if (connectionDetector.isConnectionToInternet()) {
                            (activity as MainActivity).goToChat(allTickets[position].id,
                                    allTickets[position].completeStatus,
                                    allTickets[position].title)
                        } else
                            onConnectionError()
                    }
                }
            })
            requireView().findViewById<ProgressBar>(R.id.loadingAllMessagesProgressBar).visibility = View.GONE

        } else {
            requireView().findViewById<ProgressBar>(R.id.loadingAllMessagesProgressBar).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.feedBackInfoMessage).visibility = View.VISIBLE
        }
    }

}
