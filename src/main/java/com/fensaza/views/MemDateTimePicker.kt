/*
 * Shows a dialog for picking a date and time, as a calendar, a 24-hour clock, or both behind two
 * tabs, and reports the choice through changeListener when Done is pressed. Options arrive as
 * fragment arguments read in onCreate, which also restores selectedMillis after recreation and
 * rounds it. onViewCreated then seeds both pickers from calendar, which is built lazily from
 * selectedMillis at first use. Each picker change goes through updateDateTime, which keeps
 * calendar, selectedMillis and displayedText in step, and Done hands those values, with
 * dateFormat, to the listener before dismissing.
 */
package com.fensaza.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import com.fensaza.views.databinding.MemLayoutDateTimePickerBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MemDateTimePicker : DialogFragment(), TabLayout.OnTabSelectedListener {

    private lateinit var binding: MemLayoutDateTimePickerBinding
    /**
     * Receives the selected epoch millis, the displayed text and the format pattern on Done; when
     * null, Done only dismisses.
     */
    internal var changeListener: ((Long, String, String) -> Unit)? = null
    /**
     * onCreate rejects onlyClock and onlyCalendar both being true when they come from arguments.
     */
    internal var onlyClock = false
    internal var onlyCalendar = false
    private var shouldSetMinDate = false
    private var shouldSetMaxDate = false
    /**
     * When true, roundToInterval moves selectedMillis and the min and max dates up to a 5-minute
     * step.
     */
    private var set5MinInterval = false
    internal var dateFormat = "dd MMM, yyyy HH:mm zzz"

    internal var selectedMillis = System.currentTimeMillis()
    private var minMillis = System.currentTimeMillis()
    private var maxMillis = System.currentTimeMillis()

    /**
     * Lazy so that it reads selectedMillis as set in onCreate, provided nothing touches it
     * earlier; from then on updateDateTime edits this calendar and derives selectedMillis from it.
     */
    internal val calendar by lazy { Calendar.getInstance().apply { timeInMillis = selectedMillis } }

    /**
     * Starts as the current time rounded up to the next 5-minute step, e.g. 10:02 gives 10:05 (and
     * 10:05 exactly gives 10:10). onCreate then sets it to selectedMillis in dateFormat. It is the
     * text sent on Done until a picker changes.
     */
    private var displayedText = SimpleDateFormat(dateFormat, Locale.ENGLISH).format((System.currentTimeMillis() / (5*60*1000) + 1) * (5*60*1000))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // Each option is read only when its key is present, so missing keys keep the field
        // defaults, such as a min and max equal to the creation time.
        arguments?.run {
            if (containsKey(ARG_SELECTED_MILLIS)) {
                selectedMillis = getLong(ARG_SELECTED_MILLIS)
            }
            if (containsKey(ARG_MIN_MILLIS)) {
                minMillis = getLong(ARG_MIN_MILLIS)
            }
            if (containsKey(ARG_MAX_MILLIS)) {
                maxMillis = getLong(ARG_MAX_MILLIS)
            }
            if (containsKey(ARG_ONLY_CLOCK)) {
                onlyClock = getBoolean(ARG_ONLY_CLOCK)
            }
            if (containsKey(ARG_ONLY_CALENDAR)) {
                onlyCalendar = getBoolean(ARG_ONLY_CALENDAR)
            }
            if (containsKey(ARG_DATE_FORMAT)) {
                dateFormat = getString(ARG_DATE_FORMAT)!!
            }
            if (containsKey(ARG_SET_5_MIN_INTERVAL)) {
                set5MinInterval = getBoolean(ARG_SET_5_MIN_INTERVAL)
            }
            if (containsKey(ARG_SHOULD_SET_MIN_DATE)) {
                shouldSetMinDate = getBoolean(ARG_SHOULD_SET_MIN_DATE)
            }
            if (containsKey(ARG_SHOULD_SET_MAX_DATE)) {
                shouldSetMaxDate = getBoolean(ARG_SHOULD_SET_MAX_DATE)
            }

            // Throws IllegalArgumentException when both are true; the check runs only when
            // arguments exist.
            require(!onlyClock || !onlyCalendar) {
                "Both onlyClock() & onlyCalendar() cannot be called on same Builder. By default the Builder is set to construct both."
            }
        }

        // A saved value overrides the ARG_SELECTED_MILLIS argument after recreation.
        savedInstanceState?.run {
            selectedMillis = getLong(SAVED_STATE_SELECTED_MILLIS)
        }
        // Rounding here, before calendar is first read, puts the pickers and the Done result on
        // the 5-minute step when that option is set.
        selectedMillis = roundToInterval(selectedMillis)
        displayedText = SimpleDateFormat(dateFormat, Locale.ENGLISH).format(selectedMillis)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding =
            MemLayoutDateTimePickerBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this fragment so the destroyed view's tab layout keeps no callback to it.
        binding.dateTimeTB.removeOnTabSelectedListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(SAVED_STATE_SELECTED_MILLIS, selectedMillis)
        outState.putInt(SAVED_STATE_SELECTED_TAB_POSITION, binding.dateTimeTB.selectedTabPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.dateTimeTB.addOnTabSelectedListener(this)

        // With a single picker, the tabs and the text line are hidden and only the chosen picker
        // stays visible.
        if (onlyClock || onlyCalendar) {
            binding.dateTimeTB.visibility = View.GONE
            binding.datePicker.visibility =
                if (onlyCalendar) View.VISIBLE else View.GONE
            binding.timePicker.visibility =
                if (onlyClock) View.VISIBLE else View.GONE
            binding.dateTimeTV.visibility = View.GONE
        }

        savedInstanceState?.run {
            // Position 1 goes through selectTimeTab, which, like the case for 0, selects nothing
            // when the tabs are hidden.
            when (getInt(SAVED_STATE_SELECTED_TAB_POSITION)) {
                0 -> {
                    if (!onlyClock && !onlyCalendar) {
                        binding.dateTimeTB.getTabAt(0)?.select()
                    }
                }
                1 -> selectTimeTab()
            }
        }

        binding.doneButton.setOnClickListener {
            changeListener?.invoke(selectedMillis, displayedText, dateFormat)
            dismiss()
        }

        // Each bound applies only when its flag is set, and is rounded like selectedMillis.
        if (shouldSetMinDate) {
            binding.datePicker.minDate = roundToInterval(minMillis) // set the minimum selectable date
        }
        if (shouldSetMaxDate) {
            binding.datePicker.maxDate = roundToInterval(maxMillis)
        }

        binding.dateTimeTV.text = SimpleDateFormat(dateFormat, Locale.ENGLISH).format(selectedMillis)

        // Update the date-time text whenever either picker is changed.
        binding.datePicker.init(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ) { _, year, month, day ->
            updateDateTime(year, month, day)
        }

        binding.timePicker.setIs24HourView(true)
        binding.timePicker.hour = calendar[Calendar.HOUR_OF_DAY]
        binding.timePicker.minute = calendar[Calendar.MINUTE]
        binding.timePicker.setOnTimeChangedListener { _, hour: Int, minute: Int -> updateDateTime(hourOfDay = hour, minute = minute) }
    }

    internal fun selectTimeTab() {
        if (!onlyClock && !onlyCalendar) {
            binding.dateTimeTB.getTabAt(1)?.select()
        }
    }

    /**
     * Only non-null parts are written to calendar, so the date listener leaves the hour and minute
     * alone and the time listener leaves the date; month is zero-based as in Calendar.MONTH.
     */
    internal fun updateDateTime(
        year: Int? = null,
        month: Int? = null,
        dayOfMonth: Int? = null,
        hourOfDay: Int? = null,
        minute: Int? = null,
    ) {
        calendar.run {
            year?.run { set(Calendar.YEAR, this) }
            month?.run { set(Calendar.MONTH, this) }
            dayOfMonth?.run { set(Calendar.DAY_OF_MONTH, this) }
            hourOfDay?.run { set(Calendar.HOUR_OF_DAY, this) }
            minute?.run { set(Calendar.MINUTE, this) }
        }
        selectedMillis = calendar.timeInMillis

        val formattedMillis = SimpleDateFormat(dateFormat, Locale.ENGLISH).format(selectedMillis)
        // The text is rebuilt only when it does not already contain the new formatting, so a
        // change that formats to the same string leaves it as it is.
        if (!displayedText.contains(formattedMillis)) {
            displayedText = SimpleDateFormat(dateFormat, Locale.ENGLISH).format(selectedMillis)
        }
        binding.dateTimeTV.text = displayedText
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val selectedTabPosition = tab.position
        // Tab 0 shows the date picker and tab 1 the time picker; any other position hides both.
        binding.datePicker.visibility = if (selectedTabPosition == 0) View.VISIBLE else View.GONE
        binding.timePicker.visibility = if (selectedTabPosition == 1) View.VISIBLE else View.GONE
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    // Rounds up to the next 5-minute boundary when the interval option is enabled.
    private fun roundToInterval(millis: Long) : Long{
        // Example: 301000 ms gives quotient 1 and a result of 600000, while 300000 is already on a
        // step and is returned unchanged.
        var result = millis
        if (set5MinInterval && result % 300000 != 0L) {
            val quotient = Math.floorDiv(result, 300000L)
            result = (quotient + 1) * 300000
        }
        return result
    }

    class Builder {
        private val arguments = Bundle()

    }

    companion object {
        /**
         * Argument keys are read in onCreate; the SAVED_STATE keys pass values from
         * onSaveInstanceState to the next onCreate and onViewCreated.
         */
        private const val ARG_SELECTED_MILLIS = "argument_selected_millis"
        private const val ARG_MIN_MILLIS = "argument_min_millis"
        private const val ARG_MAX_MILLIS = "argument_max_millis"
        private const val ARG_ONLY_CLOCK = "argument_only_clock"
        private const val ARG_ONLY_CALENDAR = "argument_only_calendar"
        private const val ARG_DATE_FORMAT = "argument_date_format"
        private const val ARG_SET_5_MIN_INTERVAL = "argument_set_5_min_interval"
        private const val ARG_SHOULD_SET_MIN_DATE = "argument_should_set_min_date"
        private const val ARG_SHOULD_SET_MAX_DATE = "argument_should_set_max_date"

        private const val SAVED_STATE_SELECTED_MILLIS = "saved_state_selected_millis"
        private const val SAVED_STATE_SELECTED_TAB_POSITION = "saved_state_selected_tab_position"
    }
}
