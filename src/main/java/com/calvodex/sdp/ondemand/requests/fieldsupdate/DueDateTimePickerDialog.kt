/*
 * Shows a dialog with two tabs that switch a view flipper between a date picker and a time picker,
 * both seeded from one Calendar that starts at the current time or at the passed-in default time.
 * That same Calendar instance is handed to the date listener, the time listener and the save
 * button's listener, so changes made through the pickers and the save action all act on one shared
 * value. Request arguments are read in onCreate before the view exists. Subscriptions started on
 * the dialog's behalf are collected in disposables and disposed in onDestroy.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.databinding.LayoutDateTimePickerBinding
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class DueDateTimePickerDialog : BaseDialogFragment(), IRequestQuickModifyInterface {

    /**
     * Non-null only between onCreateView and onDestroyView; the force-unwraps below rely on being
     * called inside that window.
     */
    var binding: LayoutDateTimePickerBinding? = null
    /**
     * Epoch milliseconds of the preselected due time; 0 means no default was supplied.
     */
    private var defaultTime: Long = 0
    /**
     * Must be assigned by the caller before an update finishes, because the observers call it on
     * success and an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var irequestQuickModifyInterface: IRequestQuickModifyInterface
    // Shared API service instance, created on first use
    val apiService: ApiService by lazy { com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService() }
    /**
     * Holds subscriptions added by the update observers so they can be dropped when the dialog is
     * destroyed.
     */
    val disposables = CompositeDisposable()
    private lateinit var requestId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Bundle.getLong yields 0 when the key is absent, which matches the no-default case
            // checked in onViewCreated.
            defaultTime = it.getLong("default_time")
            // A missing "request_id" ends up as the text "null", because toString on a null
            // String? returns that string rather than throwing.
            requestId = (it.getString("request_id") as String?).toString()
            it.getString("request_display_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutDateTimePickerBinding.inflate(inflater, container)
        binding = view
        return view.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the current members, and dispose then also disposes anything added
        // afterwards right away.
        disposables.clear()
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab position 0 shows the first flipper child; every other position shows the
                // second.
                if (tab!!.position == 0) {
                    binding!!.viewFlipper.displayedChild = 0
                } else {
                    binding!!.viewFlipper.displayedChild = 1
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        val calendar = Calendar.getInstance()

        // The minimum date is taken from the current time before the calendar moves to
        // defaultTime, so a past default still cannot bring earlier dates into range.
        binding!!.datePicker.minDate = calendar.timeInMillis

        // Only a non-zero default replaces the current time; with 0 the pickers open on now.
        if (defaultTime != 0L) calendar.timeInMillis = defaultTime

        val onDateChangedListener = DueDateChangedListener(calendar, this)
        binding!!.datePicker.init(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DATE],
            onDateChangedListener
        )

        binding!!.timePicker.setHour(calendar[Calendar.HOUR_OF_DAY])
        binding!!.timePicker.setMinute(calendar[Calendar.MINUTE])
        binding!!.timePicker.setOnTimeChangedListener(TimeChangedListener(calendar, this))

        // The label starts from the calendar's initial value, formatted with the app's date-time
        // format.
        binding!!.selectedDateText.text = PermissionHandler.getDateTimeFormat().format(calendar.time)

        binding!!.saveButton.setOnClickListener(PickerClickListener(0, this, calendar))
    }

    override fun onRequestQuickModified() {
    }
}
