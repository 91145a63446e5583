/*
 * Shows a dialog with date and time pickers and reports the chosen moment through
 * IDateTimePickerInterface. onCreate reads the starting time, the target field and the bounds from
 * the arguments. onCreateView inflates the layout and builds the binding. onViewCreated clamps one
 * Calendar into the bounds and hands that same instance to the date, time and Apply listeners.
 * returnDateTime formats a Calendar, sends it to the field given by id or by name, and closes the
 * dialog.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.TimePicker
import android.widget.ViewFlipper
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutDateTimePickerBinding
import com.calvodex.sdp.ondemand.requests.fieldsupdate.MultiActionClickListener
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import java.util.Calendar

class DateTimePickerDialog : BaseDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; onViewCreated and the tab listener
     * dereference it with !!, so they must only run while the view exists.
     */
    @JvmField
    var binding: LayoutDateTimePickerBinding? = null
    
    /**
     * Starting time in epoch millis; 0 means none was given, and the pickers then open at the
     * current time.
     */
    @JvmField
    var defaultTime: Long = 0
    
    /**
     * Lower bound in epoch millis, where 0 means no bound; when past dates are disabled it is
     * raised to at least the time of onCreate.
     */
    @JvmField
    var minDate: Long = 0
    
    /**
     * Upper bound in epoch millis; 0 leaves the DatePicker's own maximum in place.
     */
    @JvmField
    var maxDate: Long = 0
    
    /**
     * Exactly one of fieldId and fieldName is filled from the "filed_to_be_updated" argument, and
     * returnDateTime picks the callback by which one is set.
     */
    @JvmField
    var fieldId: Int? = null
    
    @JvmField
    var fieldName: String? = null
    
    /**
     * Must be assigned by the caller before returnDateTime runs, or the lateinit access throws.
     */
    lateinit var iDateTimePickerInterface: IDateTimePickerInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        if (arguments != null) {
            defaultTime = requireArguments().getLong("default_time", 0)
            // The same key can carry an Int id or a String name, so the type of the stored value
            // decides which field is filled.
            if (requireArguments().get("filed_to_be_updated") is Int) {
                fieldId = requireArguments().getInt("filed_to_be_updated")
            } else {
                fieldName = requireArguments().getString("filed_to_be_updated")
            }
            val disablePastDate = requireArguments().getBoolean("disable_past_date")
            minDate = requireArguments().getLong("min_date", 0)
            maxDate = requireArguments().getLong("max_date", 0)
            if (disablePastDate) {
                // Example: a min_date of 0 with disable_past_date true gives minDate = now, so
                // earlier days cannot be picked, while a min_date already in the future is kept.
                minDate = maxOf(minDate, System.currentTimeMillis())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.layout_date_time_picker, container, false)
        // Each required view is looked up by id, and a missing one fails at once with an error
        // naming its resource.
        val btnApply = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btnApply)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btnApply))
        val datePicker = ViewBindings.findChildViewById<DatePicker>(root, R.id.datePicker)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.datePicker))
        ViewBindings.findChildViewById<ProgressBar>(root, R.id.pbLoading)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.pbLoading))
        val tabLayout = ViewBindings.findChildViewById<TabLayout>(root, R.id.tabLayout)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tabLayout))
        val tvSelectedValue = ViewBindings.findChildViewById<TextView>(root, R.id.tvSelectedValue)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tvSelectedValue))
        val timePicker = ViewBindings.findChildViewById<TimePicker>(root, R.id.timePicker)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.timePicker))
        val vfDateTime = ViewBindings.findChildViewById<ViewFlipper>(root, R.id.vfDateTime)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.vfDateTime))
        
        // The cast requires the layout's root to be a ScrollView; any other root throws
        // ClassCastException.
        val sv = root as ScrollView
        binding = LayoutDateTimePickerBinding(sv, btnApply, datePicker, tabLayout, tvSelectedValue, timePicker, vfDateTime)
        return sv
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be collected while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Setup Tabs
        binding!!.tabLayout.addOnTabSelectedListener(DateTimePickerTabListener(this))

        // Initialize Calendar
        val calendar = Calendar.getInstance()
        if (defaultTime != 0L) {
            calendar.timeInMillis = defaultTime
        }

        // Setup Date Picker
        if (minDate != 0L) {
            binding!!.datePicker.minDate = minDate
            // Clamping happens before the pickers read the Calendar: with minDate at 10:00 and a
            // default of 09:00, the Calendar moves to 10:00, so both pickers and the shown text
            // start at 10:00.
            if (calendar.timeInMillis < minDate) calendar.timeInMillis = minDate
        }
        if (maxDate != 0L) {
            binding!!.datePicker.maxDate = maxDate
            if (calendar.timeInMillis > maxDate) calendar.timeInMillis = maxDate
        }
        // The date listener, the time listener, the shown text and the Apply listener all work on
        // this one Calendar instance.
        val dateListener = DateSelectionListener(calendar, this)
        binding!!.datePicker.init(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            dateListener
        )

        // Setup Time Picker
        binding!!.timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY))
        binding!!.timePicker.setMinute(calendar.get(Calendar.MINUTE))
        binding!!.timePicker.setOnTimeChangedListener(TimeSelectionListener(0, calendar, this))
        // Show the initial selection
        binding!!.tvSelectedValue.setText(PermissionHandler.getTimeFormatter().format(calendar.time))
        
        // Setup Apply Button
        binding!!.btnApply.setOnClickListener(MultiActionClickListener(8, this, calendar))
        }

    /**
     * Formats the Calendar with the shared time formatter, then calls onDateTimeSelectedById when
     * fieldId is set; otherwise it calls onDateTimeSelected, and fieldName must then be non-null.
     */
    fun returnDateTime(cal: Calendar) {
        val fid = fieldId
        val txt = PermissionHandler.getTimeFormatter().format(cal.time)
        if (fid != null) {
            iDateTimePickerInterface.onDateTimeSelectedById(fid, cal.timeInMillis, txt)
        } else {
            iDateTimePickerInterface.onDateTimeSelected(txt, cal.timeInMillis, fieldName!!)
        }
        // dialog is null when the fragment has no dialog, and in that case no dismiss happens.
        dialog?.dismiss()
    }
}
