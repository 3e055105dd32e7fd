/*
 * Shows a client's profile history as a promotion card and three lists (winners, progressing,
 * participants), hiding any section whose data is null or empty. Data is not passed in: updateData
 * pulls the history entity from the parent ProfileFragment, and fillData redraws every section
 * from it. onViewCreated registers a receiver for BaseProfileItemsFragment.DATA_UPDATED_ACTION,
 * builds the shared list divider, then does the first fill. Each later broadcast repeats the pull
 * and redraw, and onDestroyView unregisters the receiver.
 */
package app.axor.view.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.model.entities.new_api_entities.HistoryListEntity
import app.axor.model.entities.new_api_entities.UserHistoryEntity
import app.axor.utils.AxorUtils
import app.axor.utils.openChromeTab
import app.axor.utils.view.CustomListDivider
import app.axor.view.adapters.recyclerview.ClientProfileListAdapter

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ClientProfileFragment : BaseFragment() {
    /**
     * Snapshot taken from the parent on each update; it keeps its previous value when the parent
     * is not a ProfileFragment.
     */
    private var historyEntity: HistoryListEntity? = null
    private var progressingAdapter: ClientProfileListAdapter? = null
    private var participantsAdapter: ClientProfileListAdapter? = null
    private var winnersAdapter: ClientProfileListAdapter? = null

    /**
     * Each list is rebuilt as a fresh ArrayList with the entity's elements on every fill, and that
     * new list backs a new adapter.
     */
    private var progressingList: ArrayList<UserHistoryEntity>? = null
    private var participantsList: ArrayList<UserHistoryEntity>? = null
    private var winnersList: ArrayList<UserHistoryEntity>? = null

    /**
     * Assigned in onViewCreated before the first updateData, because every list fill adds this
     * decoration.
     */
    private lateinit var dividerItemDecoration: CustomListDivider

    /**
     * Every data-updated broadcast re-reads the parent's entity and redraws all sections.
     */
    private val dataUpdatedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateData()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_client_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before the first fill so that later updates also redraw; onDestroyView is
        // where it is unregistered.
        context?.registerReceiver(dataUpdatedBroadcastReceiver, IntentFilter(BaseProfileItemsFragment.DATA_UPDATED_ACTION))

        // A detached fragment (activity null) throws here instead of passing a null context to
        // ContextCompat.
        val drawable = ContextCompat.getDrawable(activity as Context, R.drawable.client_profile_list_divider)

        dividerItemDecoration = CustomListDivider(drawable)

        // First fill, run only after the divider exists.
        updateData()
    }

    private fun updateData() {
        val parentFragment = parentFragment

        // Only a ProfileFragment parent supplies data; for any other parent nothing is filled and
        // the views keep their layout defaults or their last state.
        if (parentFragment != null && parentFragment is ProfileFragment) {
            historyEntity = parentFragment.historyEntity

            fillData()
        }
    }

    /**
     * Sections are independent, and each one sets its own visibility on every call, so a section
     * that later becomes empty is hidden again.
     */
    private fun fillData() {
        fillPromotion()
        fillWinners()
        fillProgressing()
        fillParticipants()
    }

    private fun fillPromotion() {
        // A missing promotion hides the whole card; no other promotion view is touched.
        if (historyEntity?.promotion == null) {
            val promoItem = requireView().findViewById<CardView>(R.id.promotionItemParentView)
            promoItem?.visibility = View.GONE
        } else {
            val promotion = historyEntity?.promotion

            val title = requireView().findViewById<TextView>(R.id.promotionItemTitle)
            title?.text = promotion?.title

            val date = requireView().findViewById<TextView>(R.id.promotionItemDate)
            date?.text = AxorUtils.getFormattedPromotionEndDate(context, promotion?.endDate, false)

            val promoItem = requireView().findViewById<CardView>(R.id.promotionItemParentView)

            promoItem?.visibility = View.VISIBLE

            // The image is center-cropped and fades in with R.anim.animation_appear; Glide is
            // bound to the image view's context.
            val requestOptions = RequestOptions().centerCrop()
            val view = requireView().findViewById<ImageView>(R.id.promotionItemImage)
            if (view?.context != null) {
                Glide.with(view.context).load(promotion?.imageUrl)
                        .transition(GenericTransitionOptions.with<Drawable>(R.anim.animation_appear))
                        .apply(requestOptions)
                        .into(requireView().findViewById<ImageView>(R.id.promotionItemImage))
            }

            if (requireView().findViewById<RelativeLayout>(R.id.promotionItemLayout) != null)
                // throttleFirst keeps the first click and drops the rest for one second: taps at
                // 0, 400 and 1200 ms open the page at 0 and 1200 ms only.
                RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.promotionItemLayout))
                        .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // With no web page link, a click does nothing.
                            if (promotion?.webPageLink != null) {
                                val parentActivity = activity
                                if (parentActivity != null)
                                    parentActivity.openChromeTab(parentActivity, promotion.webPageLink)
                            }
                        }
        }
    }

    private fun fillWinners() {
        // The section is shown only for a non-null, non-empty list; both null and an empty list
        // take the else branch and hide the container.
        if (historyEntity?.winnersList != null && !historyEntity?.winnersList?.isEmpty()!!) {
            winnersList = ArrayList()
            winnersList?.addAll(historyEntity?.winnersList!!)

            winnersAdapter = ClientProfileListAdapter(winnersList)

            // Nested scrolling is turned off so the list moves with its enclosing scroll container
            // instead of scrolling on its own.
            requireView().findViewById<RecyclerView>(R.id.winnersRecycler)?.setNestedScrollingEnabled(false)

            val winnersRecycler = requireView().findViewById<RecyclerView>(R.id.winnersRecycler)
            if (winnersRecycler != null) {
                winnersRecycler?.setLayoutManager(LinearLayoutManager(activity as Context))
            }

            // The same divider instance decorates all three lists, once each: a redraw removes it
            // before adding it again.
            requireView().findViewById<RecyclerView>(R.id.winnersRecycler)?.removeItemDecoration(dividerItemDecoration)
            requireView().findViewById<RecyclerView>(R.id.winnersRecycler)?.addItemDecoration(dividerItemDecoration)
            requireView().findViewById<RecyclerView>(R.id.winnersRecycler)?.setAdapter(winnersAdapter)

            val winnerContainer = requireView().findViewById<LinearLayout>(R.id.winnersContainer)
            winnerContainer?.visibility = View.VISIBLE
        } else {
            val winnerContainer = requireView().findViewById<LinearLayout>(R.id.winnersContainer)
            winnerContainer?.visibility = View.GONE
        }
    }

    private fun fillProgressing() {
        if (historyEntity?.progressingList != null && !historyEntity?.progressingList?.isEmpty()!!) {
            // The next-draw date comes only from the first progressing entry; later entries are
            // not consulted.
            val eventDate = historyEntity?.progressingList!![0].eventDate
            // isNullOrEmpty treats an empty string like null, so both hide the next-draw text.
            if (eventDate != null && !eventDate.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.nextDrawTxt)?.visibility = View.VISIBLE

                // The template profile_client_next_draw_temp receives the date after
                // AxorUtils.getDateStrForNews formats it.
                requireView().findViewById<TextView>(R.id.nextDrawTxt)?.setText(getString(R.string.profile_client_next_draw_temp, AxorUtils.getDateStrForNews(historyEntity?.progressingList!![0].eventDate)))
            } else {
                requireView().findViewById<TextView>(R.id.nextDrawTxt)?.visibility = View.GONE
            }

            // The list and adapter are replaced, not appended to, so a redraw never duplicates
            // entries.
            progressingList = ArrayList()
            progressingList?.addAll(historyEntity?.progressingList!!)

            progressingAdapter = ClientProfileListAdapter(progressingList)

            requireView().findViewById<RecyclerView>(R.id.progressingRecycler)?.setNestedScrollingEnabled(false)

            val progrRecycler = requireView().findViewById<RecyclerView>(R.id.progressingRecycler)
            if (progrRecycler != null) {
                progrRecycler?.setLayoutManager(LinearLayoutManager(activity as Context))
            }

            requireView().findViewById<RecyclerView>(R.id.progressingRecycler)?.removeItemDecoration(dividerItemDecoration)
            requireView().findViewById<RecyclerView>(R.id.progressingRecycler)?.addItemDecoration(dividerItemDecoration)
            requireView().findViewById<RecyclerView>(R.id.progressingRecycler)?.setAdapter(progressingAdapter)

            val progressingContainer = requireView().findViewById<LinearLayout>(R.id.progressingContainer)
            progressingContainer?.visibility = View.VISIBLE
        } else {
            val progressingContainer = requireView().findViewById<LinearLayout>(R.id.progressingContainer)
            progressingContainer?.visibility = View.GONE
        }
    }

    /**
     * Follows the same steps as fillWinners: copy the list, attach a new adapter with a linear
     * layout manager and the shared divider, then show the container; a null or empty list hides
     * it.
     */
    private fun fillParticipants() {
        if (historyEntity?.participantsList != null && !historyEntity?.participantsList?.isEmpty()!!) {
            participantsList = ArrayList()
            participantsList?.addAll(historyEntity?.participantsList!!)

            participantsAdapter = ClientProfileListAdapter(participantsList)

            requireView().findViewById<RecyclerView>(R.id.participantsRecycler)?.setNestedScrollingEnabled(false)

            val participRecycler = requireView().findViewById<RecyclerView>(R.id.participantsRecycler)
            if (participRecycler != null) {
                participRecycler?.setLayoutManager(LinearLayoutManager(activity as Context))
            }

            requireView().findViewById<RecyclerView>(R.id.participantsRecycler)?.removeItemDecoration(dividerItemDecoration)
            requireView().findViewById<RecyclerView>(R.id.participantsRecycler)?.addItemDecoration(dividerItemDecoration)
            requireView().findViewById<RecyclerView>(R.id.participantsRecycler)?.setAdapter(participantsAdapter)

            val participantsContainer = requireView().findViewById<LinearLayout>(R.id.participantsContainer)
            participantsContainer?.visibility = View.VISIBLE
        } else {
            val participantsContainer = requireView().findViewById<LinearLayout>(R.id.participantsContainer)
            participantsContainer?.visibility = View.GONE
        }
    }

    /**
     * Unregisters the receiver that onViewCreated registered, so no broadcast reaches this
     * fragment after its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        context?.unregisterReceiver(dataUpdatedBroadcastReceiver)
    }

    /**
     * Builds a screen component from the application component and injects this fragment's
     * dependencies.
     */
    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }
}
