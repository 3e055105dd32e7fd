/*
 * Shows a user's scan history as a list, one row per UserHistoryEntity, taking the list and the
 * viewer's ProfileType when built. The adapter inflates profile_list_item rows and passes each
 * entity, with that same ProfileType, to ProfileViewHolder.bindView. bindView picks which person's
 * name and city go on the row from isProvided and ProfileType, then fills in the points, type and
 * date. It uses AxorUtils for the type and date text.
 */
package app.axor.view.adapters.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.enums.ProfileType
import app.axor.model.entities.new_api_entities.UserHistoryEntity
import app.axor.utils.AxorUtils

import java.util.ArrayList

/**
 * The list is used as given and never copied, so if the caller changes it, it must also notify
 * this adapter.
 */
class ProfileHistoryItemsAdapter(private val profileItems: ArrayList<UserHistoryEntity>, private val profileType: ProfileType) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProfileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_list_item, parent, false))
    }

    override fun getItemCount(): Int {
        return profileItems.size
    }

    /**
     * onCreateViewHolder only ever makes ProfileViewHolder, so this safe cast always succeeds;
     * position must be a valid index into profileItems.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ProfileViewHolder)?.bindView(profileItems[position], profileType)
    }

    class ProfileViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * The views are found again on every bind, because the holder keeps no references to them.
         */
        fun bindView(entity: UserHistoryEntity, profileType: ProfileType) {

            var bonus: Int? = null

            // A null isProvided is handled like false and goes to the "my scan" branch.
            if (entity.isProvided == true) {
                // A DEALER sees who scanned (scannedBy) and an INSTALLER sees whom it was scanned
                // to (scannedTo); for any other type this branch sets neither title nor location.
                if (profileType == ProfileType.DEALER) {
                    // The format arguments go in the order last name, name, father name.
                    itemView?.findViewById<TextView>(R.id.titleTxt)?.text =
                            itemView?.context?.getString(R.string.user_full_name, entity.scannedBy?.lastName, entity.scannedBy?.name, entity.scannedBy?.fatherName)
                    itemView?.findViewById<TextView>(R.id.locationTxt)?.text =
                            entity.scannedBy?.city
                }
                if (profileType == ProfileType.INSTALLER) {
                    itemView?.findViewById<TextView>(R.id.titleTxt)?.text =
                            itemView?.context?.getString(R.string.user_full_name, entity.scannedTo?.lastName, entity.scannedTo?.name, entity.scannedTo?.fatherName)
                    itemView?.findViewById<TextView>(R.id.locationTxt)?.text =
                            entity.scannedTo?.city
                }
            } else {
                itemView?.findViewById<TextView>(R.id.titleTxt)?.text =
                        itemView?.context?.getString(R.string.my_scan)
                itemView?.findViewById<TextView>(R.id.locationTxt)?.text =
                        entity.scannedBy?.city
            }

            // points is a String; a value that is not an integer gives null here.
            bonus = entity.points?.toIntOrNull()

            // For example "15" shows "+ 15", while "0", "-5" or text that is not a number is shown
            // as points' own toString.
            itemView?.findViewById<TextView>(R.id.bonusCountTxt)?.text  = if ( bonus != null && bonus > 0) "+ $bonus" else entity.points.toString()
            itemView?.findViewById<TextView>(R.id.typeTxt)?.text =
                    AxorUtils.getFormattedProfileType(entity.type)
            itemView?.findViewById<TextView>(R.id.dateTxt)?.text =
                    AxorUtils.getDateStrForProfileHistory(entity.scanDate)
        }
    }
}
