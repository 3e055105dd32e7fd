/*
 * Shows the options of one filter as a list, lets the user pick values, and hands the selection to
 * the presenter to apply or clear it. The filter comes serialized in the arguments, and onCreate
 * restores it. All later edits change filter.info.value in place, and the injected adapter reads
 * that list again after each notify call. Date filters keep a single value, either a preset option
 * or a "@manual" range that DateRangeFragment reports back through onDateRangeChanged. Other
 * filters toggle any number of values by id. Presenter callbacks swap buttons for progress bars,
 * and the presenter is bound in onViewCreated and destroyed in onDestroyView.
 */
package app.axor.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.interfaces.ListItemClickListener
import app.axor.managers.ChangeNetworkNotificationManager
import app.axor.model.entities.new_api_entities.FilterDateEntity
import app.axor.model.entities.new_api_entities.FilterEntity
import app.axor.model.entities.new_api_entities.FilterValueEntity
import app.axor.presenter.FiltersPresenter
import app.axor.utils.AxorUtils
import app.axor.utils.containsById
import app.axor.view.activities.MainActivity
import app.axor.view.adapters.recyclerview.FilterOptionsAdapter
import app.axor.view.mvpviews.FiltersView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.inject.Inject

class ProfileFilterOptionsFragment: BaseFragment(),
    ListItemClickListener, FiltersView, DateRangeFragment.DateRangeChangeListener {

    @Inject
    lateinit var filterOptionsAdapter: FilterOptionsAdapter

    @Inject
    lateinit var presenter: FiltersPresenter

    /**
     * Working copy deserialized from the arguments; if the key is missing it stays null and every
     * later access short-circuits through safe calls.
     */
    private var filter: FilterEntity? = null
    /**
     * Seconds string written by setManualDate and reset to null by clear and by picking a date
     * preset.
     */
    private var timestampForManual: String? = null
    /**
     * Range bounds in seconds; 0 means no range, and the code treats a range as set only when both
     * bounds are positive.
     */
    private var dateFromInSec: Long = 0
    private var dateToInSec: Long = 0
    /**
     * Uses the pattern from AxorUtils in the default locale, for every date label this screen
     * builds.
     */
    private val dateFormat = SimpleDateFormat(AxorUtils.FILTER_DATE_FORMAT, Locale.getDefault())
    /**
     * Holds the day last picked in the inline calendar, read by setManualDate.
     */
    private val manualCalendar = Calendar.getInstance()

    companion object {
        private const val FILTER_KEY = "filter_key"
        fun newInstance(filter: FilterEntity): ProfileFilterOptionsFragment {
            val fragment = ProfileFilterOptionsFragment()
            val bundle = Bundle()
            bundle.putSerializable(FILTER_KEY, filter)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.containsKey(FILTER_KEY) == true) {
            filter = arguments?.getSerializable(FILTER_KEY) as FilterEntity

            if (filter?.info?.value != null &&
                (filter?.info?.value?.size ?: 0) > 0) {
                filter?.info?.value!!.forEach {
                    // A saved manual range stores its bounds as seconds strings, so they are
                    // scaled to milliseconds for Date, e.g. "86400" becomes 86400000 ms.
                    if (it != null && it.type == "@manual" && it.date != null) {
                        try {
                            // A non-numeric bound makes toLong throw NumberFormatException, which
                            // the empty catch absorbs and leaves the label unchanged.
                            dateFromInSec = it.date?.from?.toLong() ?: 0
                            dateToInSec = it.date?.to?.toLong() ?: 0
                            if (dateFromInSec > 0 && dateToInSec > 0) {
                                val from = dateFormat.format(Date(dateFromInSec * 1000))
                                val to = dateFormat.format(Date(dateToInSec * 1000))
                                // The id and name are rewritten so the adapter shows the range as
                                // text such as "from – to" built from R.string.range_template.
                                it.id = "@manual"
                                it.name = getString(R.string.range_template, from, to)
                            }
                        } catch (e: Exception) { }
                    }
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_profile_filter_options, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds before any click handler can call the presenter.
        presenter.setView(this)
        requireView().findViewById<TextView>(R.id.optionTitleTxt)
            .text = filter?.name ?: getString(R.string.filter)
        requireView().findViewById<ImageView>(R.id.backImg)?.setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.clearOptionTxt)?.setOnClickListener {
            // Resets local state first, then asks the presenter to remove the filter; the result
            // arrives in onRemoveFilterSuccess or showErrorMessage.
            dateFromInSec = 0
            dateToInSec = 0
            filter?.info?.value?.clear()
            filterOptionsAdapter.notifyDataSetChanged()
            timestampForManual = null
            changeCalendarVisibility(false)
            presenter.removeFilter(filter?.code, null, true)
        }
        requireView().findViewById<TextView>(R.id.setFilterActionTxt)?.setOnClickListener {
            // While the inline calendar is shown, this button only commits the picked day locally
            // and sends nothing to the presenter.
            if (requireView().findViewById<RelativeLayout>(R.id.manualCalendarContainer).visibility == View.VISIBLE) {
                setManualDate()
            } else {
                val values = filter?.info?.value
                // Date filters and other filters use separate presenter calls, both with the
                // current value list.
                if (filter?.type == "date") {
                    presenter.addDateFilter(filter?.code, values, true)
                } else {
                    presenter.addFilter(filter?.code, values, true)
                }
            }
        }
        // Sets the upper limit to the current moment, so days in the future cannot be picked.
        requireView().findViewById<CalendarView>(R.id.manualCalendarView).maxDate =
            Date().time
        requireView().findViewById<CalendarView>(R.id.manualCalendarView)
            .setOnDateChangeListener { calendarView: CalendarView, year: Int, month: Int, dayOfMonth: Int ->
                manualCalendar.set(year, month, dayOfMonth)
                setManualDate()
            }
        // The adapter shares this filter reference, so in-place edits appear after each notify
        // call.
        filterOptionsAdapter.filter = filter
        filterOptionsAdapter.listener = this
        requireView().findViewById<RecyclerView>(R.id.filterOptionsRecycler).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.filterOptionsRecycler).adapter = filterOptionsAdapter
        filterOptionsAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with setView in onViewCreated.
        presenter.destroy()
    }




    private fun setManualDate() {
        // Milliseconds become seconds by integer division, e.g. 86400000 becomes "86400".
        timestampForManual = (manualCalendar.timeInMillis / 1000).toString()
        filter?.info?.value?.clear()
        // Replaces every value with one "@manual" entry labeled by a single date, with no
        // FilterDateEntity attached.
        filter?.info?.value?.add(FilterValueEntity("@manual", dateFormat.format(manualCalendar.timeInMillis)))
        changeCalendarVisibility(false)
        filterOptionsAdapter.notifyDataSetChanged()
    }

    private fun changeClearLoadingState(isLoading: Boolean) {
        requireView().findViewById<TextView>(R.id.clearOptionTxt)?.let {
            // The button text and its progress bar are always shown one at a time.
            it.visibility = if (isLoading) View.GONE else View.VISIBLE
        }

        requireView().findViewById<ProgressBar>(R.id.clearOptionProgress)?.let {
            it.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    private fun changeSetFilterLoadingState(isLoading: Boolean) {
        requireView().findViewById<TextView>(R.id.setFilterActionTxt)?.let {
            it.visibility = if (isLoading) View.GONE else View.VISIBLE
        }

        requireView().findViewById<ProgressBar>(R.id.setFilterActionProgress)?.let {
            it.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    private fun sendChangedBroadcast() {
        // Receivers can use the true flag to refresh; if the fragment has no context, nothing is
        // sent.
        val intent = Intent(ProfileFragment.FILTER_CHANGED_ACTION)
        intent.putExtra(ProfileFragment.OPTION_CHANGED_FLAG_KEY, true)
        context?.sendBroadcast(intent)
    }

    private fun changeCalendarVisibility(isNeedShowCalendar: Boolean) {
        // The calendar container and the options list are never visible together.
        if (isNeedShowCalendar) {
            requireView().findViewById<RelativeLayout>(R.id.manualCalendarContainer)?.visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.filterOptionsRecycler)?.visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.manualCalendarContainer)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.filterOptionsRecycler)?.visibility = View.VISIBLE
        }
    }

    override fun handleConnectionLayouts() {
        (activity as? ChangeNetworkNotificationManager.ChangeNetworkNotificationListener)?.handleConnectionLayouts()
    }

    override fun showErrorMessage(message: String?) {
        showLongToast(message)
    }

    override fun showAddFilterLoading() {
        changeSetFilterLoadingState(true)
    }

    override fun hideAddFilterLoading() {
        changeSetFilterLoadingState(false)
    }

    override fun showRemoveFilterLoading() {
        changeClearLoadingState(true)
    }

    override fun hideRemoveFilterLoading() {
        changeClearLoadingState(false)
    }

    override fun onAddFilterSuccess(body: ArrayList<FilterEntity>?) {
        sendChangedBroadcast()
        // A successful add leaves the screen, while a successful remove stays on it.
        activity?.onBackPressed()
    }

    override fun onRemoveFilterSuccess(body: ArrayList<FilterEntity>?) {
        sendChangedBroadcast()
    }

    override fun onListItemClick(pos: Int) {
        // pos indexes info.options; an out-of-range pos or a null value list makes the click do
        // nothing.
        filter?.info?.options?.getOrNull(pos)?.let { currentElement ->
            if (filter?.info?.value != null) {
                if (filter?.type == "date") {
                    if (currentElement.code == "@manual") {
                        var fragment: DateRangeFragment? = null
                        // DateRangeFragment takes milliseconds; if either bound is unset it gets
                        // 0, 0 and opens empty.
                        fragment = if (dateToInSec > 0 && dateFromInSec > 0) {
                            DateRangeFragment.newInstance(dateFromInSec * 1000, dateToInSec * 1000)
                        } else {
                            DateRangeFragment.newInstance(0, 0)
                        }
                        fragment.dateRangeChangeListener = this
                        // Navigation happens only inside MainActivity; elsewhere the created
                        // fragment is never shown.
                        if (activity is MainActivity) {
                            (activity as MainActivity).goToDateRangeFrament(fragment)
                        }
                    } else {
                        // A preset replaces any earlier choice, including a manual range, so a
                        // date filter holds at most one value.
                        filter?.info?.value?.clear()
                        timestampForManual = null
                        filter?.info?.value?.add(
                            FilterValueEntity(currentElement.code, currentElement.name))
                        filterOptionsAdapter.notifyDataSetChanged()
                    }
                } else {
                    // Toggles by id; e.g. clicking an option whose id is already present removes
                    // every value with that id, and clicking it again adds it back.
                    val isContainsElement = filter?.info?.value!!.containsById(currentElement.id)
                    if (isContainsElement == true) {
                        filter?.info?.value?.removeAll {it?.id  == currentElement.id}
                    } else {
                        filter?.info?.value?.add(
                            FilterValueEntity(currentElement.id, currentElement.name))
                    }
                    // Only the clicked row is redrawn, because a toggle changes no other row.
                    filterOptionsAdapter.notifyItemChanged(pos)
                }
            }
        }
    }

    override fun onDateRangeChanged(fromDate: Long, toDate: Long) {
        if (fromDate > 0 && toDate > 0) {
            // Arrives in milliseconds and is stored in seconds, e.g. 86400500 becomes 86400.
            dateFromInSec = fromDate / 1000
            dateToInSec = toDate / 1000
            val from = dateFormat.format(Date(fromDate))
            val to = dateFormat.format(Date(toDate))
            // Bounds are stored as seconds strings, the same shape onCreate reads back for a saved
            // range.
            val dateEntity = FilterDateEntity(
                dateFromInSec.toString(), dateToInSec.toString()
            )
            filter?.info?.value?.clear()
            filter?.info?.value?.add(FilterValueEntity("@manual", getString(R.string.range_template, from, to), dateEntity))
            filterOptionsAdapter.notifyDataSetChanged()
        } else {
            dateFromInSec = 0
            dateToInSec = 0
            filter?.info?.value?.clear()
            filterOptionsAdapter.notifyDataSetChanged()
        }
    }

    override fun inject() {
        // Fills the lateinit adapter and presenter; reading either one before this runs throws
        // UninitializedPropertyAccessException.
        DaggerScreenComponent.builder()
            .applicationComponent(applicationComponent)
            .build()
            .inject(this)
    }
}
