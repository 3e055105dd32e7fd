/*
 * Lets the user pick a start and end date, with one calendar view shared by both fields, and
 * reports the pair to a listener when the user confirms. The arguments seed two Calendar objects.
 * Each calendar tap goes through setDate, which checks the date order. formatDate then copies the
 * calendars into dateFrom and dateTo, refreshes the labels and returns to the range view. Zero
 * means an unset date throughout, and the listener is only called when both dates are non-zero.
 */
package app.axor.view.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.utils.AxorUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_date_range.*

class DateRangeFragment : BaseFragment() {
    companion object {
        private const val DATE_FROM = "date_from"
        private const val DATE_TO = "date_to"

        /**
         * Both timestamps are stored as millisecond longs in the arguments, and passing 0 leaves
         * that side empty; for example, newInstance(0, 0) opens with both labels blank.
         */
        fun newInstance(dateFrom: Long, dateTo: Long): DateRangeFragment {
            val fragment = DateRangeFragment()
            val args = Bundle()
            args.putLong(DATE_FROM, dateFrom)
            args.putLong(DATE_TO, dateTo)
            fragment.arguments = args

            return fragment
        }
    }

    private var dateFrom: Long = 0
    private var dateTo: Long = 0

    private val dateFormat = SimpleDateFormat(AxorUtils.FILTER_DATE_FORMAT, Locale.getDefault())
    private var dateFromCalendar = Calendar.getInstance()
    private var dateToCalendar = Calendar.getInstance()
    // Picks which side setDate writes to: the start label sets it to true and the end label sets
    // it to false, before the calendar is shown.
    private var isDateFromSelecting = true

    // The host sets this; if it stays null, confirming a valid range only triggers the back
    // action.
    var dateRangeChangeListener: DateRangeChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to 0, which means no date is selected.
        dateFrom = arguments?.getLong(DATE_FROM, 0) ?: 0
        dateTo = arguments?.getLong(DATE_TO, 0) ?: 0

        dateFromCalendar.timeInMillis = dateFrom
        dateToCalendar.timeInMillis = dateTo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_date_range, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Works as a back step: it first closes an open calendar, and only leaves the screen from
        // the range view.
        clearImg?.setOnClickListener {
            if (manualDateCalendarContainer.visibility == View.VISIBLE) {
                changeCalendarVisibility(false)
            } else {
                activity?.onBackPressed()
            }
        }

        // Resets both calendars and both fields to 0. formatDate then blanks both labels, and the
        // end label stays disabled because formatDate only re-enables it for a non-zero end.
        clearDateOptionTxt?.setOnClickListener {
            dateToCalendar.timeInMillis = 0
            dateFromCalendar.timeInMillis = 0
            dateFrom = 0
            dateTo = 0

            handleTextViewsEnabling(rangeDateToTxt, false)
            changeCalendarVisibility(false)
            formatDate()
        }

        setDateFilterActionTxt?.setOnClickListener {
            if (manualDateCalendarContainer.visibility == View.VISIBLE) {
                // While the calendar is open, this button applies the calendar's current date to
                // the active side instead of confirming the range.
                val timestamp = manualDateCalendarView.date
                setDate(timestamp)
                formatDate()
            } else if (dateTo == 0.toLong() && dateFrom == 0.toLong()) {
                showLongToast(getString(R.string.date_empty_fields_error))
            } else if (dateTo == 0.toLong() || dateFrom == 0.toLong()) {
                showLongToast(getString(R.string.date_empty_field_error))
            } else {
                dateRangeChangeListener?.onDateRangeChanged(dateFrom, dateTo)
                activity?.onBackPressed()
            }
        }

        // Caps selection at the current moment, so no future date can be picked.
        manualDateCalendarView.maxDate = Date().time
        manualDateCalendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            // The picked day starts at midnight, so picking the same day for both ends gives equal
            // values whatever the time of the picks.
            val date = Calendar.getInstance()
            date.set(year, month, dayOfMonth, 0, 0, 0)
            date.set(Calendar.MILLISECOND, 0)

            setDate(date.timeInMillis)
            formatDate()
        }

        formatDate()

        rangeDateFromTxt.setOnClickListener {
            // Moves the calendar only when a value already exists; with 0 the calendar keeps its
            // current date.
            if (dateFrom > 0) {
                manualDateCalendarView.date = dateFrom
            }
            isDateFromSelecting = true
            changeCalendarVisibility(true)
        }

        rangeDateToTxt.setOnClickListener {
            if (dateTo > 0) {
                manualDateCalendarView.date = dateTo
            }
            isDateFromSelecting = false
            changeCalendarVisibility(true)
        }
    }

    // The calendars hold the real values: this copies them into dateFrom and dateTo, which setDate
    // and the confirm checks read, so it must run after every setDate call.
    private fun formatDate() {
        dateFrom = dateFromCalendar.timeInMillis
        dateTo = dateToCalendar.timeInMillis

        val dateFromStr = if (dateFrom > 0) dateFormat.format(Date(dateFrom)) else ""
        val dateToStr = if (dateTo > 0) dateFormat.format(Date(dateTo)) else ""

        rangeDateFromTxt.text = getString(R.string.range_date_from_template, dateFromStr)
        rangeDateToTxt.text = getString(R.string.range_date_to_template, dateToStr)
        changeCalendarVisibility(false)

        if (dateTo > 0) {
            handleTextViewsEnabling(rangeDateToTxt, true)
        }
    }

    private fun changeCalendarVisibility(isNeedShowCalendar: Boolean) {
        if (isNeedShowCalendar) {
            manualDateCalendarContainer?.visibility = View.VISIBLE
            rangeDateContainer?.visibility = View.GONE
        } else {
            manualDateCalendarContainer?.visibility = View.GONE
            rangeDateContainer?.visibility = View.VISIBLE
        }
    }

    // A rejected date leaves the calendar unchanged and only shows a toast. For example, with an
    // end set, a start one day after that end is refused, while an end checked against an unset
    // start of 0 passes for any date after 1970.
    private fun setDate(selectedDate: Long) {
        if (isDateFromSelecting) {
            if (dateTo > 0) {
                if (selectedDate <= dateTo) {
                    dateFromCalendar.timeInMillis = selectedDate
                    // Choosing a start unlocks the end label.
                    handleTextViewsEnabling(rangeDateToTxt, true)
                } else {
                    showLongToast("Дата начала не может быть больше даты окончания")
                }
            } else {
                dateFromCalendar.timeInMillis = selectedDate
                handleTextViewsEnabling(rangeDateToTxt, true)
            }
        } else {
            if (selectedDate >= dateFrom) {
                dateToCalendar.timeInMillis = selectedDate
            } else {
                showLongToast("Дата окончания не может быть мешьше даты начала")
            }
        }
    }

    // A disabled label is greyed out and ignores taps; the fragment must be attached, because
    // activity is used as the context.
    private fun handleTextViewsEnabling(textView: TextView, isEnabled: Boolean) {
        if (isEnabled) {
            textView.setTextColor(ContextCompat.getColor(activity as Context, R.color.black))
            textView.isEnabled = true
            textView.isClickable = true
        } else {
            textView.setTextColor(ContextCompat.getColor(activity as Context, R.color.gray_light))
            textView.isEnabled = false
            textView.isClickable = false
        }
    }

    override fun inject() {
        DaggerScreenComponent.builder()
                .applicationComponent(applicationComponent)
                .build()
                .inject(this)
    }

    interface DateRangeChangeListener {
        fun onDateRangeChanged(fromDate: Long, toDate: Long)
    }
}
