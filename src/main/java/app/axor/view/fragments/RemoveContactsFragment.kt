/*
 * Shows the contacts handed in as fragment arguments, lets the user tick entries and removes the
 * ticked ones through RemoveContactPresenter, with the saved profile type deciding whether dealers
 * or installers are removed. newInstance puts the list into arguments, onCreate copies it into
 * contacts, and onViewCreated binds the presenter, labels and recycler. Row taps toggle user ids
 * in checkedIds, and the remove button passes that list to the presenter. The presenter reports
 * back through the RemoveContactView callbacks, and presenter.destroy runs in onDestroyView.
 */
package app.axor.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.ProfileType
import app.axor.interfaces.ListItemClickListener
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.presenter.RemoveContactPresenter
import app.axor.view.adapters.recyclerview.RemoveContactsAdapter
import app.axor.view.mvpviews.RemoveContactView

import javax.inject.Inject

class RemoveContactsFragment : BaseFragment(), ListItemClickListener, RemoveContactView {

    companion object {
        val CONTACT_REMOVED_ACTION: String = "ua.axor.view.fragments.CONTACT_REMOVED_ACTION"
        private const val REMOVE_CONTACTS_KEY = "remove_contacts_key"

        /**
         * The list travels as a Serializable in the arguments Bundle, so onCreate reads it back
         * under the same key.
         */
        fun newInstance(users: ArrayList<UserInfoEntity>): RemoveContactsFragment {
            val fragment = RemoveContactsFragment()
            val bundle = Bundle()
            bundle.putSerializable(REMOVE_CONTACTS_KEY, users)
            fragment.arguments = bundle
            return fragment
        }
    }

    @Inject
    lateinit var presenter: RemoveContactPresenter

    @Inject
    lateinit var removeContactsAdapter: RemoveContactsAdapter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    /**
     * Working copy of the argument list; rows are dropped from it after a successful removal.
     */
    private val contacts: ArrayList<UserInfoEntity> = ArrayList()
    /**
     * User ids the user has ticked; it is given to the adapter and sent to the presenter when
     * remove is tapped.
     */
    private val checkedIds: ArrayList<String> = ArrayList()

    /* * * * * * * * * * * * * * * * *
    * * *              Override                           * * *
    * * * * * * * * * * * * * * * * */


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments or the key, contacts stays empty and the list shows no rows.
        if (arguments != null) {
            if (arguments!!.containsKey(REMOVE_CONTACTS_KEY)) {
                // Clearing first avoids duplicate rows if onCreate runs again on this instance.
                contacts.clear()
                contacts.addAll(arguments!!.getSerializable(REMOVE_CONTACTS_KEY) as ArrayList<UserInfoEntity>)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_remove_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDefaultValues()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.destroy()
    }

    override fun onConnectionError() {
        // The qualified super call runs RemoveContactView's implementation rather than
        // BaseFragment's.
        super<RemoveContactView>.onConnectionError()
    }

    /* * * * * * * * * * * * * * * * *
    * * *              Methods                           * * *
    * * * * * * * * * * * * * * * * */


    private fun setupDefaultValues() {

        // The presenter needs this view before any remove request can report loading, success or
        // errors.
        presenter.setView(this)

        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener { activity?.onBackPressed() }

        var title = ""
        var description = ""
        val accountInfo = sharedPreferencesManager.profileType
        // An installer removes dealers and a dealer removes installers, so the labels name the
        // other side.
        when (accountInfo) {
            ProfileType.INSTALLER -> {
                title = getString(R.string.remove_dealer_title)
                description = getString(R.string.remove_dealer_description)
            }
            ProfileType.DEALER -> {
                title = getString(R.string.remove_installer_title)
                description = getString(R.string.remove_installer_description)
            }
            // For CLIENT or NONE the method returns here, leaving the titles, the remove listener
            // and the recycler unset.
            ProfileType.CLIENT, ProfileType.NONE -> return
            else -> {
            }
        }

        requireView().findViewById<TextView>(R.id.removeContactsTitleTxt).text = title
        requireView().findViewById<TextView>(R.id.removeContactsDescriptionTxt).text = description

        // Set action remove clicks listener
        requireView().findViewById<TextView>(R.id.removeActionTxt).setOnClickListener {
            // The profile type is read again at tap time, and a type other than INSTALLER or
            // DEALER sends nothing.
            when (sharedPreferencesManager.profileType) {
                ProfileType.INSTALLER -> presenter.removeDealers(checkedIds)
                ProfileType.DEALER -> presenter.removeInstallers(checkedIds)
                else -> return@setOnClickListener
            }
        }

        initRecycler()
    }

    private fun initRecycler() {
        removeContactsAdapter.contacts = contacts
        removeContactsAdapter.checkedIds = checkedIds
        removeContactsAdapter.listener = this
        requireView().findViewById<RecyclerView>(R.id.removeContactsRecycler).adapter = removeContactsAdapter
        // context!! throws if the fragment has no context, which onViewCreated normally provides.
        requireView().findViewById<RecyclerView>(R.id.removeContactsRecycler).layoutManager = LinearLayoutManager(context!!)
    }

    override fun onListItemClick(pos: Int) {
        // Ignores a position past the end of the list.
        if (pos >= contacts.size) return
        val userId = contacts[pos].userId
        // Contacts without a user id cannot be ticked, since there would be no id to send for
        // removal.
        if (userId.isNullOrEmpty()) return

        // Tapping a row toggles it: the first tap adds the id and a second tap removes it.
        if (checkedIds.contains(userId)) {
            checkedIds.remove(userId)
        } else {
            checkedIds.add(userId)
        }
        removeContactsAdapter.notifyItemChanged(pos)
    }

    private fun changeLoadingState(isLoading: Boolean) {
        // The remove button and the progress bar are swapped, so the button cannot be tapped while
        // a request is running.
        requireView().findViewById<TextView>(R.id.removeActionTxt).visibility = if (isLoading) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.removeActionProgress).visibility = if (isLoading) View.VISIBLE else View.GONE
    }
    /* * * * * * * * * * * * * * * * *
    * * *          RemoveContactView Override      * * *
    * * * * * * * * * * * * * * * * */


    override fun showLoading() {
        changeLoadingState(true)
    }

    override fun hideLoading() {
        changeLoadingState(false)
    }

    override fun onRemoveSuccessful(ids: ArrayList<String>) {
        changeLoadingState(false)
        // Example: with contacts a, b and c, a and b ticked and ids [a, b], contacts ends as [c]
        // and checkedIds ends empty.
        contacts.removeAll { ids.contains(it.userId) }
        checkedIds.removeAll(ids)
        removeContactsAdapter.notifyDataSetChanged()

        // The broadcast carries no extras and only tells receivers that some contact was removed.
        context?.sendBroadcast(Intent(CONTACT_REMOVED_ACTION))
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    override fun handleConnectionLayouts() {
        val activity = activity
        // Connection layout handling is forwarded to the host activity, but only when it
        // implements the listener.
        if (activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener)
            activity.handleConnectionLayouts()
    }

    /* * * * * * * * * * * * * * * * *
    * * *              Inject method                 * * *
    * * * * * * * * * * * * * * * * */


    override fun inject() {
        DaggerScreenComponent
            .builder()
            .applicationComponent(applicationComponent)
            .build().inject(this)
    }
}
