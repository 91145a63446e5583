/*
 * Opens a picker for a user-defined field on the add-request screen, chosen by clickType. Value 0
 * shows a calendar-only date picker, 1 shows the service approver sheet, and any other value shows
 * a date-time dialog. The date pickers read the field's current value from the view model's
 * addRequestDataMap under fieldName. fieldName is also passed to each picker as its fragment tag
 * or as an argument.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.os.Bundle
import android.view.View
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.worklog.view.DateTimePickerDialog
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.fensaza.views.MemDateTimePicker
import java.util.Date

class UdfDateTimeClickListener(
    val activity: AddRequestActivity,
    val fieldName: String,
    val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                // Clearing focus ends editing in any focused input before the picker opens.
                activity.currentFocus?.clearFocus()
                val addRequestData = activity.viewModel.addRequestDataMap[fieldName] as AddRequestData?
                val selectedDate =
                    addRequestData?.udfDataItem?.value?.let { SDPUtil.parseDateToMillis(it) }
                val minDate = SDPUtil.parseDateToMillis("0001-01-01")

                // Calendar-only picker, defaulting to the current time when the field has no value
                val pickerArguments = Bundle()
                pickerArguments.putBoolean("argument_only_calendar", true)
                // The date format pattern comes from the shared date formatter, so the picker uses
                // the same pattern.
                pickerArguments.putString(
                    "argument_date_format",
                    PermissionHandler.getDateFormatter().toPattern()
                )
                pickerArguments.putLong("argument_selected_millis", selectedDate ?: Date().time)
                pickerArguments.putLong("argument_min_millis", minDate)
                pickerArguments.putBoolean("argument_should_set_min_date", true)
                val datePickerFragment = MemDateTimePicker()
                datePickerFragment.arguments = pickerArguments
                datePickerFragment.show(activity.supportFragmentManager, fieldName)
            }

            1 -> {
                val serviceApproverBottomSheet = ServiceApproverBottomSheet()
                serviceApproverBottomSheet.show(activity.supportFragmentManager, fieldName)
            }

            else -> {
                activity.currentFocus?.clearFocus()
                val addRequestData = activity.viewModel.addRequestDataMap[fieldName] as AddRequestData?
                val defaultTime =
                    addRequestData?.udfDataItem?.value?.toLongOrNull()
                val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                // Any dialog already tagged "dialog" is removed in the same transaction, so only
                // one such dialog is shown at a time.
                val prevFragment = activity.supportFragmentManager.findFragmentByTag(
                    "dialog"
                )
                if (prevFragment != null) {
                    fragmentTransaction.remove(prevFragment)
                }
                // Adding to the back stack lets Back reverse the transaction, which dismisses the
                // new dialog and restores a removed one.
                fragmentTransaction.addToBackStack(null)
                val dateTimePickerDialog = DateTimePickerDialog()
                val bundle = Bundle()
                bundle.putLong("default_time", defaultTime ?: 0L)
                bundle.putString("filed_to_be_updated", fieldName)
                bundle.putLong("max_date", 0)
                bundle.putBoolean("disable_past_date", false)

                dateTimePickerDialog.arguments = bundle
                dateTimePickerDialog.show(fragmentTransaction, "dialog")
            }
        }
    }
}
