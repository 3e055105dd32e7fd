/*
 * Feeds a RecyclerView with a profile list laid out as one header row, then the pending invites,
 * then the users. getItemViewType maps each adapter position to one of three row kinds, and
 * onCreateViewHolder inflates the matching layout. The header layout depends on whether the screen
 * lists installers. onBindViewHolder turns the adapter position into an index within invites or
 * users before handing the row to its holder. Clicks go out through the single
 * DealerListItemClickListener, except expanding a user row, which flips isExpanded on the entity
 * itself and asks the adapter to rebind that row, so the entities carry shared view state.
 */
package app.axor.view.adapters.recyclerview

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.interfaces.DealerListItemClickListener
import app.axor.interfaces.ProfileListHeaderItemClickListener
import app.axor.model.entities.new_api_entities.UserHistoryEntity
import app.axor.model.entities.new_api_entities.UserInfoEntity
import app.axor.utils.AxorUtils
import app.axor.view.fragments.BaseProfileItemsFragment

class ProfileUsersAdapter(
        private val itemsType: BaseProfileItemsFragment.ProfileItemsType,
        private val invites: ArrayList<UserInfoEntity>,
        private val users: ArrayList<UserInfoEntity>,
        private val listener: DealerListItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; they only
     * need to differ from each other.
     */
    val TYPE_HEADER = 0
    val TYPE_ITEM = 1
    val TYPE_ACCEPTABLE = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return  if (viewType == TYPE_HEADER) {
                    // Only INSTALLERS gets the installer header; every other itemsType uses the
                    // dealer header layout.
                    val view = if(itemsType == BaseProfileItemsFragment.ProfileItemsType.INSTALLERS) {
                        LayoutInflater
                                .from(parent.context)
                                .inflate(R.layout.profile_installer_header_list_item, parent, false)
                    }
                    else{
                        LayoutInflater
                                .from(parent.context)
                                .inflate(R.layout.profile_dealer_header_list_item, parent, false)
                    }
                    HeaderViewHolder(view)
                } else if (viewType == TYPE_ACCEPTABLE) {
                    AcceptableViewHolder(
                            LayoutInflater.from(parent.context).inflate(R.layout.profile_list_acceptable_item, parent, false)
                    )
                }
                else {
                    ItemViewHolder(
                            LayoutInflater.from(parent.context).inflate(R.layout.profile_user_list_item, parent, false)
                    )
                }
    }

    // One header row, then the pending invites, then the users
    override fun getItemCount(): Int = invites.size + users.size + 1

    /**
     * Position p maps to invites[p - 1] for invite rows and to users[p - invites.size - 1] for
     * user rows; with 2 invites, position 3 binds users[0].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder)
            // The header's buttons report through the header listener interface, so the listener
            // given to the adapter must also implement ProfileListHeaderItemClickListener.
            holder.bindView(listener as ProfileListHeaderItemClickListener)
        if (holder is AcceptableViewHolder)
            holder.bindView(position - 1, invites[position - 1], listener)
        if (holder is ItemViewHolder) {
            // Guards the users lookup so that an index at or past users.size is never read.
            if(users.size > position - invites.size - 1){
                // Passes both the index in users, which is reported to onShowMoreClick, and the
                // adapter position, which is used for notifyItemChanged, since the two differ by
                // invites.size + 1.
                holder.bindView(position - invites.size - 1, position, users[position - invites.size - 1], listener, this)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the header, positions 1 through invites.size are invites, and the rest are
        // users; with 2 invites, positions 1 and 2 are invite rows and 3 onward are users.
        return if (position == 0) TYPE_HEADER else if (position <= invites.size) TYPE_ACCEPTABLE else TYPE_ITEM
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(listener: ProfileListHeaderItemClickListener) {
            // Both header layouts share this holder, so it looks up the installer and dealer
            // button ids alike; the ?. calls skip any id that the inflated layout does not
            // contain.
            itemView?.findViewById<TextView>(R.id.removeInstallerTxt)?.setOnClickListener {
                listener.onRemoveContactsClick()
            }
            itemView?.findViewById<TextView>(R.id.addInstallerTxt)?.setOnClickListener {
                listener.onAddContactClick()
            }

            itemView?.findViewById<TextView>(R.id.removeDealerTxt)?.setOnClickListener {
                listener.onRemoveContactsClick()
            }
            itemView?.findViewById<TextView>(R.id.addDealerTxt)?.setOnClickListener {
                listener.onAddContactClick()
            }
        }
    }

    /**
     * Row for a pending invite: it shows the name and city, shows a loading overlay while
     * invite.isLoading is set, and reports accept or decline with the invite's index.
     */
    class AcceptableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int, invite: UserInfoEntity, listener: DealerListItemClickListener) {

            itemView.findViewById<RelativeLayout>(R.id.loadingLayout).visibility = if (invite.isLoading) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.acceptableTitleTxt).text =
                itemView.context.getString(
                    R.string.user_full_name,
                    invite.lastName,
                    invite.name,
                    invite.fatherName
                )
            itemView.findViewById<TextView>(R.id.acceptableLocationTxt).text = invite.personalCity
            // position here is already the index in invites, not the adapter position.
            itemView.findViewById<TextView>(R.id.declineTxt).setOnClickListener {
                listener.onDeclineInviteClick(position)
            }
            itemView.findViewById<TextView>(R.id.acceptTxt).setOnClickListener {
                listener.onAcceptInviteClick(position)
            }
        }
    }

    /**
     * Row for a user, showing the name, the balance and up to three history entries that appear
     * only while the row is expanded.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindView(itemPosition: Int,
                     adapterPosition: Int,
                     userItemEntity: UserInfoEntity,
                     listener: DealerListItemClickListener,
                     dealerItemsAdapter: ProfileUsersAdapter
        ) {

            itemView.findViewById<TextView>(R.id.dealerNameTxt).text =
                itemView.context.getString(
                    R.string.user_full_name,
                    userItemEntity.lastName,
                    userItemEntity.name,
                    userItemEntity.fatherName
                )

            // The balance text is parsed as a float and truncated toward zero for display, so
            // "12.9" shows 12; null or unparsable text shows 0.
            val totalPoints = userItemEntity.balance?.toFloatOrNull() ?: 0f
            itemView?.findViewById<TextView>(R.id.totalScoreTxt)?.text =
                totalPoints.toInt().toString()
            // Expanded rows get a gray header and visible details; collapsed rows get a white
            // header and hidden details.
            itemView?.findViewById<LinearLayout>(R.id.headerContainer)?.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (userItemEntity.isExpanded) R.color.gray_background_dealer_name
                    else R.color.white
                )
            )

            itemView?.findViewById<LinearLayout>(R.id.detailsContainer)?.visibility =
                if (userItemEntity.isExpanded) View.VISIBLE else View.GONE

            // The show more entry appears only when history has more than two entries, and its
            // click reports the index in users rather than the adapter position.
            itemView?.findViewById<LinearLayout>(R.id.showMoreContainer)?.visibility =
                if (userItemEntity.history != null && userItemEntity.history!!.size > 2)
                    View.VISIBLE
                else
                    View.GONE

            itemView?.findViewById<LinearLayout>(R.id.showMoreContainer)
                ?.setOnClickListener {
                    listener.onShowMoreClick(itemPosition)
                }

            // History slots 2, 1 and 0 each appear only when history has that index; each slot is
            // filled before it is made visible, and a hidden slot keeps whatever text it last had.
            itemView?.findViewById<LinearLayout>(R.id.historyItemContainer2)?.visibility =
                if (userItemEntity.history != null && userItemEntity.history!!.size > 2) {
                    bindHistoryItem(
                        itemView?.findViewById(R.id.bonusCountTxt2),
                        itemView?.findViewById(R.id.typeTxt2),
                        itemView?.findViewById(R.id.dateTxt2),
                        userItemEntity.history!![2]
                    )
                    View.VISIBLE
                } else {
                    View.GONE
                }

            itemView?.findViewById<LinearLayout>(R.id.historyItemContainer1)?.visibility =
                if (userItemEntity.history != null && userItemEntity.history!!.size > 1) {
                    bindHistoryItem(
                        itemView?.findViewById(R.id.bonusCountTxt1),
                        itemView?.findViewById(R.id.typeTxt1),
                        itemView?.findViewById(R.id.dateTxt1),
                        userItemEntity.history!![1]
                    )
                    View.VISIBLE
                } else {
                    View.GONE
                }

            itemView?.findViewById<LinearLayout>(R.id.historyItemContainer0)?.visibility =
                if (userItemEntity.history != null && userItemEntity.history!!.size > 0) {
                    bindHistoryItem(
                        itemView?.findViewById(R.id.bonusCountTxt0),
                        itemView?.findViewById(R.id.typeTxt0),
                        itemView?.findViewById(R.id.dateTxt0),
                        userItemEntity.history!![0]
                    )
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // Rows whose history is null or empty never expand; otherwise the flag is flipped on
            // the entity and the row is rebound at the adapter position captured during this bind.
            itemView?.findViewById<LinearLayout>(R.id.headerContainer)
                ?.setOnClickListener {
                    if (userItemEntity.history != null && userItemEntity.history!!.size > 0) {
                        userItemEntity.isExpanded = !userItemEntity.isExpanded
                        dealerItemsAdapter.notifyItemChanged(adapterPosition)
                    }
                }

        }

        /**
         * Points that parse to a positive integer get a "+ " prefix, so "15" shows "+ 15"; zero,
         * negative and non-integer text show as given, and a null entity or null points shows the
         * text "null". Type and date formatting are delegated to AxorUtils.
         */
        private fun bindHistoryItem(
            bonusCountTxt: TextView?,
            typeTxt: TextView?,
            dateTxt: TextView?,
            entity: UserHistoryEntity?
        ) {
            val pointsInt = entity?.points?.toIntOrNull()

            bonusCountTxt?.text = if (pointsInt != null && pointsInt > 0) "+ $pointsInt"  else entity?.points.toString()
            typeTxt?.text = AxorUtils.getFormattedProfileType(entity?.type)
            dateTxt?.text = AxorUtils.getDateStrForProfileHistory(entity?.scanDate)
        }
    }

}
