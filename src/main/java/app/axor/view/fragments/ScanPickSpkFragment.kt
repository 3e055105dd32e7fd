/*
 * Lets the user pick either a dealer plus one of that dealer's SPK names, or a bare SPK name, and
 * stores the pick in SharedPreferencesManager for the scan screen. When the view is created it
 * shows the cached list at once, then asks the presenter for fresh data. The presenter calls back
 * through showUsers or showSpkList, which refill the lists the adapter shares, notify it and
 * reselect the stored pick. Pick and cancel write the preferences, broadcast SPK_CHANGED_ACTION
 * and go back. The mode comes from the arguments set by newInstance and is read in onCreate,
 * before onViewCreated uses it.
 */
package app.axor.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.presenter.ScanPickSpkPresenter
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.PickSpkParentAdapter
import app.axor.view.mvpviews.ScanPickSpkView

import kotlinx.android.synthetic.main.fragment_scan_pick_skp.view.*

import javax.inject.Inject

class ScanPickSpkFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, ScanPickSpkView {

    @Inject
    lateinit var presenter: ScanPickSpkPresenter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    private var pickSpkParentAdapter: PickSpkParentAdapter? = null

    /**
     * Defaults to TYPE_WITH_DEALER when the arguments carry no TYPE_KEY. It decides which list,
     * strings, cache and presenter load are used everywhere below.
     */
    private var type: Type = Type.TYPE_WITH_DEALER
    /**
     * These same instances are passed to the adapter and are only cleared and refilled, never
     * reassigned, so the adapter keeps working on current data after notifyDataSetChanged.
     */
    private val users: ArrayList<UserInfoEntity> = arrayListOf()
    private val spkList: ArrayList<String> = arrayListOf()

    enum class Type {
        TYPE_WITH_DEALER,
        TYPE_ONLY_SPK
    }

    override fun onConnectionError() {
        // The explicit super<ScanPickSpkView> chooses the interface's implementation among the
        // supertypes.
        super<ScanPickSpkView>.onConnectionError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(TYPE_KEY)) {
                // The cast expects the value to have been stored as a Type, as newInstance does.
                type = it.getSerializable(TYPE_KEY) as Type
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_scan_pick_skp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before loadUsers or loadSpk are called further down.
        presenter.setView(this)
        val description: String = when (type) {
            Type.TYPE_WITH_DEALER -> getString(R.string.scan_pick_skp_description_with_dealer)
            Type.TYPE_ONLY_SPK -> getString(R.string.scan_pick_skp_description_spk_only)
        }
        requireView().addContactTxt.text = when (type) {
            Type.TYPE_WITH_DEALER -> getString(R.string.add_dealer)
            Type.TYPE_ONLY_SPK -> getString(R.string.add_installer)
        }
        requireView().addContactLayout.setOnClickListener {
            if (activity != null && activity is MainActivity) {
                (activity as MainActivity).goToAddContact()
            }
        }
        requireView().pickDescriptionTxt.text = description
        pickSpkParentAdapter = PickSpkParentAdapter(type, users, spkList)
        requireView().recyclerView.adapter = pickSpkParentAdapter
        requireView().recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().pickSpkSwipeRefresh.setOnRefreshListener(this)
        requireView().cancelActionTxt.setOnClickListener {
            cancelAction()
            activity?.onBackPressed()
        }
        requireView().pickActionTxt.setOnClickListener {
            if (pickSpkParentAdapter == null) {
                return@setOnClickListener
            }
            when (type) {
                Type.TYPE_WITH_DEALER -> {
                    // If the selected index is past the end of users (for example position 0 with
                    // an empty list), the else branch clears both the stored dealer and the SPK and
                    // tells the scan screen.
                    if (users.size > pickSpkParentAdapter!!.currentPosition) {
                        val user = users[pickSpkParentAdapter!!.currentPosition]
                        val spk = user?.spkList?.let {
                            // The child index is checked against the chosen dealer's own spkList.
                            // Out of range gives null, so the preferences stay untouched and no
                            // broadcast is sent.
                            if (it.size > pickSpkParentAdapter!!.currentChildPosition) it[pickSpkParentAdapter!!.currentChildPosition] else null
                        }
                        if (user != null && spk != null) {
                            sharedPreferencesManager.setScanCodeDealer(user)
                            sharedPreferencesManager.setScanCodeSpkName(spk)
                        } else {
                            showLongToast(getString(R.string.scan_pick_skp_description_with_dealer))
                            return@setOnClickListener
                        }
                    } else {
                        showLongToast(getString(R.string.scan_pick_skp_description_with_dealer))
                        sharedPreferencesManager.setScanCodeDealer(null)
                        sharedPreferencesManager.setScanCodeSpkName(null)
                        context?.sendBroadcast(Intent(FragmentScanCode.SPK_CHANGED_ACTION))
                        return@setOnClickListener
                    }
                }
                Type.TYPE_ONLY_SPK -> {
                    // In this mode the dealer is always cleared, and an out-of-range position
                    // stores a null SPK name.
                    val spk = if (spkList.size > pickSpkParentAdapter!!.currentPosition) spkList[pickSpkParentAdapter!!.currentPosition] else null
                    sharedPreferencesManager.setScanCodeDealer(null)
                    sharedPreferencesManager.setScanCodeSpkName(spk)
                }
            }
            // Sent only after the preferences are written, so receivers can read the new pick.
            context?.sendBroadcast(Intent(FragmentScanCode.SPK_CHANGED_ACTION))
            activity?.onBackPressed()
        }
        when (type) {
            Type.TYPE_WITH_DEALER -> {
                // Cached data is shown with false so the cache is not rewritten with itself. The
                // presenter's fresh result then replaces it.
                showUsers(sharedPreferencesManager.getCacheDealersList(), false)
                presenter.loadUsers()
            }
            Type.TYPE_ONLY_SPK -> {
                showSpkList(sharedPreferencesManager.getCacheSpkList(), false)
                presenter.loadSpk()
            }
        }
    }

    /**
     * Restores the adapter selection from the stored pick. With no stored dealer, the last user is
     * selected (3 users gives index 2). Otherwise the matching user and its matching SPK child are
     * selected.
     */
    private fun setupDefaultPickValues() {
        when (type) {
            Type.TYPE_WITH_DEALER -> {
                val scanCodeUser = sharedPreferencesManager.getScanCodeDealer()
                val scanCodeSpk = sharedPreferencesManager.getScanCodeSpkName()
                if (scanCodeUser == null && users.isNotEmpty()) {
                    pickSpkParentAdapter?.selectItem(users.size - 1)
                } else {
                    users.forEachIndexed { userIndex, user ->
                        if (!user?.userId.isNullOrEmpty() && user?.userId == scanCodeUser?.userId) {
                            pickSpkParentAdapter?.selectItem(userIndex)
                            user?.spkList?.forEachIndexed { spkIndex, spk ->
                                if (spk == scanCodeSpk) {
                                    pickSpkParentAdapter?.selectChildItem(spkIndex)
                                }
                            }
                        }
                    }
                }
            }
            Type.TYPE_ONLY_SPK -> {
                val scanCodeSpk = sharedPreferencesManager.getScanCodeSpkName()
                // selectItem runs for every equal name, so if a name repeats, the last index is
                // the one selected.
                spkList.forEachIndexed { index, spk ->
                    if (spk == scanCodeSpk) {
                        pickSpkParentAdapter?.selectItem(index)
                    }
                }
            }
        }
    }

    /**
     * If the stored pick is no longer in the loaded list (checked with contains, so by equals), it
     * falls back to the first entry, or null when the list is empty. It broadcasts only when it
     * changed something.
     */
    fun cancelAction() {
        when (type) {
            Type.TYPE_WITH_DEALER -> {
                if (!users.contains(sharedPreferencesManager.getScanCodeDealer())) {
                    if (users.size > 0) {
                        sharedPreferencesManager.setScanCodeDealer(users[0])
                        // A first dealer with an empty spkList stores a null SPK name next to that
                        // dealer.
                        if ((users[0].spkList?.size ?: 0) > 0) {
                            sharedPreferencesManager.setScanCodeSpkName(users[0]?.spkList?.get(0))
                        } else {
                            sharedPreferencesManager.setScanCodeSpkName(null)
                        }
                        context?.sendBroadcast(Intent(FragmentScanCode.SPK_CHANGED_ACTION))
                    } else {
                        sharedPreferencesManager.setScanCodeDealer(null)
                        sharedPreferencesManager.setScanCodeSpkName(null)
                        context?.sendBroadcast(Intent(FragmentScanCode.SPK_CHANGED_ACTION))
                    }
                }
            }
            Type.TYPE_ONLY_SPK -> {
                if (!spkList.contains(sharedPreferencesManager.getScanCodeSpkName())) {
                    sharedPreferencesManager.setScanCodeSpkName(if (spkList.size > 0) spkList[0] else null)
                    context?.sendBroadcast(Intent(FragmentScanCode.SPK_CHANGED_ACTION))
                }
            }
        }
    }

    /**
     * While loading, both buttons are replaced by the progress view, so pick and cancel cannot act
     * on a list that is about to change.
     */
    private fun changeLoadingState(isLoading: Boolean) {
        requireView().pickActionTxt.visibility = if (isLoading) View.GONE else View.VISIBLE
        requireView().cancelActionTxt.visibility = if (isLoading) View.GONE else View.VISIBLE
        requireView().pickActionProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Reloads the list for the current mode. hideLoading stops the refresh spinner afterwards.
     */
    override fun onRefresh() {
        when (type) {
            Type.TYPE_WITH_DEALER -> presenter.loadUsers()
            Type.TYPE_ONLY_SPK -> presenter.loadSpk()
        }
    }

    override fun showLoading() {
        changeLoadingState(true)
    }

    /**
     * A null list leaves users empty. The cache is rewritten only when the flag is true, which the
     * cached-data call in onViewCreated never sets.
     */
    override fun showUsers(users: ArrayList<UserInfoEntity>?, isNeedRewriteCache: Boolean) {
        changeLoadingState(false)
        this.users.clear()
        users?.let {
            this.users.addAll(it)
            if (isNeedRewriteCache) {
                sharedPreferencesManager.setCacheDealersList(it)
            }
        }
        pickSpkParentAdapter?.notifyDataSetChanged()
        setupDefaultPickValues()
    }

    override fun showSpkList(spkList: ArrayList<String>?, isNeedRewriteCache: Boolean) {
        changeLoadingState(false)
        this.spkList.clear()
        spkList?.let {
            this.spkList.addAll(it)
            if (isNeedRewriteCache) {
                sharedPreferencesManager.setCacheSpkList(it)
            }
        }

        // In SPK-only mode with no stored name, the first SPK is stored and broadcast right away,
        // so the scan screen has a value before the user picks.
        val scanCodeSpkName = sharedPreferencesManager.getScanCodeSpkName()
        if (scanCodeSpkName.isNullOrEmpty() && type == Type.TYPE_ONLY_SPK && this.spkList.isNotEmpty()) {
            val spkName = this.spkList[0]
            sharedPreferencesManager.setScanCodeDealer(null)
            sharedPreferencesManager.setScanCodeSpkName(spkName)
            context?.sendBroadcast(Intent(FragmentScanCode.SPK_CHANGED_ACTION))
        }


        // Notified after the lists and preferences are settled, so setupDefaultPickValues selects
        // against the data the adapter shows.
        pickSpkParentAdapter?.notifyDataSetChanged()
        setupDefaultPickValues()
    }

    override fun hideLoading() {
        changeLoadingState(false)
        // Also clears the swipe-refresh spinner that onRefresh's gesture started.
        requireView().pickSpkSwipeRefresh.isRefreshing = false
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    /**
     * Forwards the call only when the hosting activity implements the listener. Otherwise it does
     * nothing.
     */
    override fun handleConnectionLayouts() {
        if (activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener) {
            (activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener).handleConnectionLayouts()
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build().inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is destroyed together with the view. onViewCreated attaches it again if
        // the view is recreated.
        presenter.destroy()
    }

    companion object {

        private const val TYPE_KEY = "type_key"

        /**
         * The enum is put in as a Serializable under TYPE_KEY, which is the form onCreate casts
         * back from.
         */
        fun newInstance(type: Type): ScanPickSpkFragment {
            val args = Bundle()
            val fragment = ScanPickSpkFragment()
            args.putSerializable(TYPE_KEY, type)
            fragment.arguments = args
            return fragment
        }

    }

}
