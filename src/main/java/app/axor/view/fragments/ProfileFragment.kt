package app.axor.view.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.ProfileType
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.FilterEntity
import app.axor.model.entities.new_api_entities.FilterTagEntity
import app.axor.model.entities.new_api_entities.HistoryListEntity
import app.axor.model.entities.new_api_entities.HistoryResponseEntity
import app.axor.model.entities.new_api_entities.ProfileResponseEntity
import app.axor.model.entities.new_api_entities.UserHistoryEntity
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.presenter.FiltersPresenter
import app.axor.presenter.ProfilePresenter
import app.axor.presenter.ScanPresenter
import app.axor.utils.formattedValue
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.viewpager.ProfilePagerAdapter
import app.axor.view.mvpviews.FiltersView
import app.axor.view.mvpviews.ProfileView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Serves as both ProfileView and FiltersView, so both injected presenters report back into this
 * one fragment. It holds the public lists that the profile tabs display, and it announces every
 * change to them with a DATA_UPDATED_ACTION broadcast.
 */
class ProfileFragment : BaseFragment(), ProfileView, FiltersView {

	@Inject
	lateinit var presenter: ProfilePresenter

	@Inject
	lateinit var filtersPresenter: FiltersPresenter

	@Inject
	lateinit var sharedPreferencesManager: SharedPreferencesManager

	/**
	 * Read from the arguments in onCreate and used once in onViewCreated to open the pager on page
	 * index 1.
	 */
	private var showHistory = false
	private lateinit var profilePagerAdapter: ProfilePagerAdapter

	/**
	 * Grows one page at a time in showProfileHistory and is cleared only when a response is marked
	 * as refreshing.
	 */
	val historyList = ArrayList<UserHistoryEntity>()
	/**
	 * This list and the two below are cleared and refilled on every showProfileInfo call, so each
	 * profile response replaces them completely.
	 */
	val invitesList = ArrayList<UserInfoEntity>()
	val installersList = ArrayList<UserInfoEntity>()
	val dealerList = ArrayList<UserInfoEntity>()

	var historyEntity: HistoryListEntity? = null
	/**
	 * Set back to false when a history page arrives, or one second after an error; no code shown
	 * here sets it to true.
	 */
	var isLoading = false
	var isLastPage = false
	var pageCount = 0
	/**
	 * Stays null until the first profile response arrives, and until then the settings button does
	 * nothing.
	 */
	var userInfo: UserInfoEntity? = null

	/**
	 * The TagAdapter keeps a reference to this same list instance, so showFilters clears and
	 * refills it in place instead of assigning a new list.
	 */
	private val filterTags = ArrayList<FilterTagEntity>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (arguments != null) {
			// The comparison with true turns the nullable result into a plain Boolean, with false
			// when the key is missing.
			showHistory = arguments?.getBoolean(NEED_SHOW_HISTORY_KEY, false) == true
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		val view = inflater.inflate(R.layout.fragment_profile, container, false)
		(activity as? AppCompatActivity)?.setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
		(activity as? AppCompatActivity)?.supportActionBar?.title = ""
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Both presenters get their view before any request is made, so every callback has a
		// target.
		presenter.setView(this)
		filtersPresenter.setView(this)
		val intentFilter = IntentFilter()
		intentFilter.addAction(ScanPresenter.POINTS_ADDED_ACTION)
		intentFilter.addAction(EditProfileDetailsFragment.PROFILE_EDITED_ACTION)
		intentFilter.addAction(RemoveContactsFragment.CONTACT_REMOVED_ACTION)
		intentFilter.addAction(FILTER_CHANGED_ACTION)
		// Any of the four actions reloads the profile, the history and the filters; the receiver
		// is unregistered in onDestroyView.
		context?.registerReceiver(needUpdateBroadcastReceiver, intentFilter)
		setupSwipeRefresh()

		// The pages depend on the stored profile type; setupRoleValues reads the same value.
		profilePagerAdapter = ProfilePagerAdapter(context, sharedPreferencesManager.profileType, childFragmentManager)
		requireView().findViewById<ViewPager>(R.id.profilePager).adapter = profilePagerAdapter
		requireView().findViewById<TabLayout>(R.id.profilePagerTabLayout)?.setupWithViewPager(requireView().findViewById(R.id.profilePager))
		if (showHistory) {
			// The count check ensures index 1 exists, so an adapter with a single page stays on
			// page 0.
			if (profilePagerAdapter.count >= 2) {
				requireView().findViewById<ViewPager>(R.id.profilePager).currentItem = 1
			}
		}

		setupRoleValues()

		requireView().findViewById<LinearLayout>(R.id.filterTitleContainer).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				if (activity != null && activity is MainActivity) {
					(activity as MainActivity).goToProfileFilters()
				}
			}

		})

		// With throttleFirst, the first tap goes through and any further taps in the next 1.5
		// seconds are dropped, which prevents a double back press.
		RxView.clicks(requireView().findViewById(R.id.profileBackImg))
			.throttleFirst(1500L, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : Consumer<Any> {
				override fun accept(t: Any?) {
					activity?.onBackPressed()
				}
			})

		RxView.clicks(requireView().findViewById(R.id.settingsImg))
			.throttleFirst(1500L, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : Consumer<Any> {
				override fun accept(t: Any?) {
					// Settings opens only after showProfileInfo has stored userInfo.
					if (activity != null && activity is MainActivity && userInfo != null) {
						(activity as MainActivity).goToSettings(userInfo)
					}
				}
			})

		requireView().findViewById<RelativeLayout>(R.id.cardInfoProfile).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// Asks the item lists to scroll to the top by broadcast, then expands the app bar
				// with an animation.
				context?.sendBroadcast(Intent(BaseProfileItemsFragment.SCROLL_UP_ACTION))
				requireView().findViewById<AppBarLayout>(R.id.profileAppBar).setExpanded(true, true)
			}
		})

		requireView().findViewById<AppBarLayout>(R.id.profileAppBar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
			override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffsetPixel: Int) {
				// Pull-to-refresh is allowed only while the app bar is fully expanded, that is,
				// when the offset is exactly 0.
				requireView().findViewById<SwipeRefreshLayout>(R.id.profileSwipeRefresh).isEnabled = (verticalOffsetPixel == 0)
				// Returning early avoids dividing by a scroll range of zero below.
				if (appBarLayout != null && appBarLayout.totalScrollRange == 0) {
					return
				}
				// Example: an offset of -150 with a range of 200 gives 0.75, which becomes an
				// alpha of (0.75-0.5)*2 = 0.5. Any value of 0.5 or less gives alpha 0, and full
				// collapse gives alpha 1.
				var percentage = Math.abs(verticalOffsetPixel) / (appBarLayout?.totalScrollRange?.toFloat() ?: 1f)
				requireView().findViewById<ImageView>(R.id.expandImg).alpha = percentage.takeIf { it > 0.5 }?.minus(0.5f)?.times(2f) ?: 0f
			}
		})

		requireView().findViewById<TagFlowLayout>(R.id.filtersFlowLayout).adapter = object : TagAdapter<FilterTagEntity>(filterTags) {
			override fun getView(parent: FlowLayout?, position: Int, filterTag: FilterTagEntity?): View? {
				// Each tag view is inflated without a parent. Tapping its icon only asks the
				// presenter to remove the filter, and the new list arrives through
				// onRemoveFilterSuccess.
				val selectedView = layoutInflater.inflate(R.layout.filter_tag_list_item, null)

				selectedView?.findViewById<TextView>(R.id.tagTxt)?.text = filterTag?.name
				selectedView?.findViewById<ImageView>(R.id.tagImg)?.setOnClickListener(object : View.OnClickListener {
					override fun onClick(v: View?) {
						filtersPresenter.removeFilter(filterTag?.code, filterTag?.value)
					}
				})
				return selectedView
			}

		}

		// Makes the same three requests as a swipe refresh and the update receiver.
		presenter.getProfileInfo()
		presenter.getProfileHistory()
		filtersPresenter.getFilters()
	}

	private fun setupRoleValues() {
		// Points are shown for dealer, client and installer, and the user ID only for dealer and
		// installer.
		val isEnabledPointsField = (sharedPreferencesManager.profileType == ProfileType.DEALER ||
				sharedPreferencesManager.profileType == ProfileType.CLIENT ||
				sharedPreferencesManager.profileType == ProfileType.INSTALLER)
		val isEnabledUserIdField = (sharedPreferencesManager.profileType == ProfileType.DEALER ||
				sharedPreferencesManager.profileType == ProfileType.INSTALLER)
		requireView().findViewById<TextView>(R.id.userId)?.visibility = if (isEnabledUserIdField) View.VISIBLE else View.GONE
		// INVISIBLE keeps the space these views take in the layout, unlike the GONE used for the
		// user ID.
		requireView().findViewById<TextView>(R.id.yourPoints)?.visibility = if (isEnabledPointsField) View.VISIBLE else View.INVISIBLE
		requireView().findViewById<TextView>(R.id.pointsText)?.visibility = if (isEnabledPointsField) View.VISIBLE else View.INVISIBLE
		// Clients get neither the pager tabs nor the filter bar.
		if (sharedPreferencesManager.profileType == ProfileType.CLIENT) {
			requireView().findViewById<RelativeLayout>(R.id.profilePagerTabsContainer)?.visibility = View.GONE
			requireView().findViewById<LinearLayout>(R.id.profileFiltersContainer)?.visibility = View.GONE
		}
	}

	private fun setupSwipeRefresh() {
		requireView().findViewById<SwipeRefreshLayout>(R.id.profileSwipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
			override fun onRefresh() {
				presenter.getProfileInfo()
				presenter.getProfileHistory()
				filtersPresenter.getFilters()
			}

		})

		val tv = TypedValue()
		// The spinner offset is set only when actionBarSize resolves. For example, a height of 168
		// px makes the spinner travel from 168 to 336 px.
		if (activity != null && activity!!.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			val actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
			requireView().findViewById<SwipeRefreshLayout>(R.id.profileSwipeRefresh).setProgressViewOffset(false, actionBarHeight, actionBarHeight * 2)
		}
	}

	override fun showProfileInfo(userResponseEntity: ProfileResponseEntity?) {
		userInfo = userResponseEntity?.userInfo
		requireView().findViewById<TextView>(R.id.userId)?.text = getString(R.string.your_id, userResponseEntity?.userInfo?.id.toString())
		requireView().findViewById<TextView>(R.id.userFullName)?.text = getString(R.string.user_full_name, userResponseEntity?.userInfo?.lastName, userResponseEntity?.userInfo?.name, userResponseEntity?.userInfo?.fatherName)

		// A missing or unparsable balance shows as 0. A balance of "12.7" becomes 12.7f and is
		// shown as 12, because toInt truncates.
		val userPoints = userResponseEntity?.userInfo?.balance?.toFloatOrNull() ?: 0f
		userResponseEntity?.userInfo?.spkList?.let {
			if (it.isNotEmpty()) {
				// Only a non-empty list overwrites the cache, so an empty response keeps the
				// previously cached list.
				sharedPreferencesManager.setCacheSpkList(it)
			}
		}
		requireView().findViewById<TextView>(R.id.pointsText)?.text = userPoints.toInt().toString()
		invitesList.clear()
		userResponseEntity?.invites?.let { invitesList.addAll(it) }
		installersList.clear()
		userResponseEntity?.installers?.let { installersList.addAll(it) }
		dealerList.clear()
		// When dealers is null, dealerList stays empty and neither the cache nor the saved scan
		// dealer is touched.
		userResponseEntity?.dealers?.let {
			dealerList.addAll(it)
			sharedPreferencesManager.setCacheDealersList(it)
			val scanCodeDealer = sharedPreferencesManager.scanCodeDealer
			var isDealerExist = false
			// If a saved scan dealer has an id that none of the returned dealers share, both that
			// dealer and the saved spk name are cleared.
			if (!scanCodeDealer?.userId.isNullOrEmpty()) {
				for (dealer in dealerList) {
					if (dealer.userId.equals(scanCodeDealer?.userId)) {
						isDealerExist = true
					}
				}
				if (!isDealerExist) {
					sharedPreferencesManager.scanCodeDealer = null
					sharedPreferencesManager.scanCodeSpkName = null
				}
			}
		}

		// Tells listeners to reread the lists that were just refilled.
		context?.sendBroadcast(Intent(BaseProfileItemsFragment.DATA_UPDATED_ACTION))

		// The preloader fades out over 200 ms, then the card fades in after a 200 ms delay. The
		// alpha checks skip an animation when the view is already in its final state.
		if (requireView().findViewById<ProgressBar>(R.id.userPreloaderProgress).alpha > 0) {
			requireView().findViewById<ProgressBar>(R.id.userPreloaderProgress).animate().alpha(0f).setDuration(200).start()
		}
		if (requireView().findViewById<RelativeLayout>(R.id.cardInfoProfile).alpha < 1) {
			requireView().findViewById<RelativeLayout>(R.id.cardInfoProfile).animate().alpha(1f).setStartDelay(200).setDuration(200).start()
		}
	}

	override fun showProfileHistory(isRefreshing: Boolean, historyResponseEntity: HistoryResponseEntity?) {
		// A refresh replaces the history; any other response is appended as the next page.
		if (isRefreshing) {
			historyList.clear()
		}
		historyResponseEntity?.history?.list?.let { historyList.addAll(it) }
		val totalCount = historyResponseEntity?.history?.count?.toIntOrNull() ?: 0
		pageCount = presenter.pageSize
		// Example with a page size of 20: a refresh with a total of 15 and 15 items gives 20>15
		// and 15>=15, so it is the last page. A refresh with a total of 40 and 20 items is not.
		// The next non-refresh page brings 40>=40 and is the last.
		isLastPage = (!isRefreshing || pageCount > totalCount) && historyList.size >= totalCount
		isLoading = false
		historyEntity = historyResponseEntity?.history
		context?.sendBroadcast(Intent(BaseProfileItemsFragment.DATA_UPDATED_ACTION))
	}


	override fun showFilters(body: ArrayList<FilterEntity>?) {
		filterTags.clear()
		// Each filter with a non-empty value list adds one tag per value, holding the filter code
		// and the value id. A filter with three values gives three tags.
		body?.forEach { filterEntity ->
			if (filterEntity.info?.value != null && filterEntity.info?.value?.isNotEmpty() == true) {
				filterEntity.info?.value?.forEach { filterValue ->
					filterTags.add(FilterTagEntity(filterValue?.formattedValue(), filterEntity.code, filterValue?.id))
				}
			}
		}
		// The filter icon switches to its active form whenever at least one tag exists.
		if (filterTags.isEmpty()) {
			requireView().findViewById<ImageView>(R.id.filterImage).setImageResource(R.drawable.ic_filter)
		} else {
			requireView().findViewById<ImageView>(R.id.filterImage).setImageResource(R.drawable.ic_filter_active)
		}
		// The adapter wraps the same filterTags list, so this call rebuilds the tag views from the
		// new contents.
		requireView().findViewById<TagFlowLayout>(R.id.filtersFlowLayout).adapter.notifyDataChanged()
	}

	/**
	 * The response already carries the new filters, so only the profile and history are requested
	 * again.
	 */
	override fun onRemoveFilterSuccess(body: ArrayList<FilterEntity>?) {
		showFilters(body)
		presenter.getProfileInfo()
		presenter.getProfileHistory()
	}

	override fun hideLoading() {
		requireView().findViewById<SwipeRefreshLayout>(R.id.profileSwipeRefresh).isRefreshing = false
	}

	/**
	 * The invite id travels in the broadcast so that only the matching item stops its loading
	 * state.
	 */
	override fun hideInviteLoading(inviteId: String?) {
		val intent = Intent(BaseProfileItemsFragment.HIDE_INVITE_LOADING_ACTION)
		intent.putExtra(BaseProfileItemsFragment.HIDE_INVITE_LOADING_ID, inviteId)
		context?.sendBroadcast(intent)
	}

	override fun inviteActionSuccessful(code: String?) {
		// Every invite with this id is removed locally first, so the lists update before the
		// reloaded profile arrives.
		invitesList.removeAll { it.inviteId == code }
		context?.sendBroadcast(Intent(BaseProfileItemsFragment.DATA_UPDATED_ACTION))
		presenter.getProfileInfo()
	}

	override fun handleConnectionLayouts() {
		// Passes the call on only when the activity implements the listener; otherwise nothing
		// happens.
		if (activity != null && activity is ChangeNetworkNotificationManager.ChangeNetworkNotificationListener) {
			(activity as ChangeNetworkNotificationManager.ChangeNetworkNotificationListener).handleConnectionLayouts()
		}
	}

	override fun onConnectionError() {
		// isLoading stays unchanged for one second after a connection error and is then reset.
		Handler().postDelayed(object : Runnable {
			override fun run() {
				isLoading = false
			}
		}, 1000)
	}

	override fun showErrorMessage(message: String?) {
		showLongToast(message)
		// Shows the message, then resets isLoading after the same one-second delay as
		// onConnectionError.
		Handler().postDelayed(object : Runnable {
			override fun run() {
				isLoading = false
			}
		}, 1000)
	}

	override fun inject() {
		DaggerScreenComponent.builder()
			.applicationComponent(applicationComponent)
			.build()
			.inject(this)
	}

	/**
	 * Created with the fragment, so the same instance is registered in onViewCreated and
	 * unregistered in onDestroyView.
	 */
	private val needUpdateBroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			presenter.getProfileInfo()
			presenter.getProfileHistory()
			filtersPresenter.getFilters()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()

		// Unregistering pairs with the registration in onViewCreated. Destroying the presenters
		// follows, so they stop reporting to a view that is gone.
		context?.unregisterReceiver(needUpdateBroadcastReceiver)
		presenter.destroy()
		filtersPresenter.destroy()
	}

	companion object {
		const val FILTER_CHANGED_ACTION = "ua.axor.view.fragments.FILTER_CHANGED_ACTION"
		const val OPTION_CHANGED_FLAG_KEY = "ua.axor.view.fragments.FILTER_CHANGED_ACTION.OPTION_CHANGED_FLAG_KEY"
		private const val NEED_SHOW_HISTORY_KEY = "need_show_history_key"

		/**
		 * The flag is stored in the arguments bundle, which onCreate reads, rather than in a
		 * field.
		 */
		fun newInstance(needShowHistory: Boolean): ProfileFragment {
			val fragment = ProfileFragment()
			val arguments = Bundle()
			arguments.putBoolean(NEED_SHOW_HISTORY_KEY, needShowHistory)
			fragment.arguments = arguments
			return fragment
		}
	}
}
