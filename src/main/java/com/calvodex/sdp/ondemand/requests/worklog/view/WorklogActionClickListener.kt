/*
 * Handles every tap on the add or edit worklog screen. The action code given at construction picks
 * one behaviour. Codes 0 to 2 open pick list bottom sheets, 3 shows an info dialog, 4 opens the
 * rich text editor, 5 and 6 open date-time pickers, 7 goes back, and any other value validates the
 * form and saves it. Each branch reads the activity's fields, binding and view model directly. The
 * listener only opens the pickers, passing each one a key and the current selection; it never
 * reads their results, and it keeps no state of its own.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.os.Bundle
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.picklistview.SdpPickListBottomSheetFragment

/**
 * One instance is made per control. The activity is shared by all instances, and the action code
 * is fixed for the listener's lifetime, so the same view always triggers the same branch.
 */
class WorklogActionClickListener(val activity:AddWorklogActivity, val action:Int):View.OnClickListener {

    override fun onClick(view:View?) {
        // Every branch ends in its own return, so exactly one action runs per click and nothing
        // runs after the when.
        when(action) {
            0 -> { // owner picker
                val owner = activity.getString(R.string.field_name_operated_by)
                // The string key tells this pick list apart from the worklog type and currency
                // lists. The owner id is null when no owner has been chosen yet.
                val bottomSheetFragment =
                    SdpPickListBottomSheetFragment.newInstance(
                        owner, "owner_key",
                        activity.viewModel.owner?.id
                    )
                bottomSheetFragment.show(activity.supportFragmentManager, null)
                return
            }
            1 -> { // worklog type picker
                val worklogType = activity.getString(R.string.field_name_worklog_type)
                // Unlike owner, selectedWorklogType is read without a null check, so the view
                // model must always hold a type by the time this is tapped.
                val bottomSheetFragment =
                    SdpPickListBottomSheetFragment.newInstance(worklogType, "worklog_type_key", activity.viewModel.selectedWorklogType.id)
                bottomSheetFragment.show(activity.supportFragmentManager, null)
                return
            }
            2 -> { // currency picker
                // The title is a format string with the localized currency label substituted into
                // it, not a plain field name.
                val exchangeRate = activity.getString(
                    R.string.exchange_rate_with_label,
                    activity.getString(R.string.currency_text)
                )
                val bottomSheetFragment =
                    SdpPickListBottomSheetFragment.newInstance(
                        exchangeRate, "currency_key",
                        activity.currency?.id
                    )
                bottomSheetFragment.show(activity.supportFragmentManager, null)
                return
            }
            3 -> { // cost per hour info
                // The dialog body depends only on the cost-per-hour permission, so admins and
                // technicians see different explanations.
                val message =
                    if (PermissionHandler.isTechnicianCostPerHourAllowed()) R.string.worklog_details_info_for_admin else R.string.worklog_details_info_for_technician
                val costPerHourInfo = MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme)
                costPerHourInfo.setTitle(activity.getString(R.string.info))
                costPerHourInfo.setMessage(message)
                costPerHourInfo.setPositiveButton(
                    R.string.ok,
                    DismissDialogListener(23)
                )
                costPerHourInfo.show()
                return
            }
            4 -> { // description editor
                val description = activity.getString(R.string.ui_description)
                // Launching through the activity's launcher, rather than starting the activity
                // directly, sends the edited text to whatever callback that launcher was
                // registered with. The current description is passed in so the editor opens with
                // it.
                val imageUri =
                    RichTextEditorActivity.createIntent(
                        48,
                        activity,
                        activity.description,
                        description
                    )
                activity.activityResultLauncher.launch(imageUri)
                return
            }
            5 -> { // start time
                // A fragment already tagged "dialog" is removed in the same transaction that shows
                // the new one, so repeated taps never stack two pickers. The transaction is also
                // added to the back stack, so Back pops it.
                val transaction =
                    activity.supportFragmentManager.beginTransaction()
                val prevFragment =
                    activity.supportFragmentManager.findFragmentByTag(
                        "dialog"
                    )
                if (prevFragment != null) {
                    transaction.remove(prevFragment)
                }
                transaction.addToBackStack(null)

                // Create and show the dialog.
                val newFragment = DateTimePickerDialog()
                val bundle = Bundle()
                bundle.putLong(
                    "default_time",
                    activity.startDate?.time ?: 0
                )
                // The picker is told which field it fills by passing that field's view id under
                // the key "filed_to_be_updated".
                bundle.putInt(
                    "filed_to_be_updated",
                    activity.binding.etStartTime.id
                )
                val roundOff = 60 * 1000//add one minute
                // The upper bound is the end time plus 60,000 ms. For example, an end of 10:00:00
                // gives a maximum start of 10:01:00.
                bundle.putLong("max_date", activity.endDate.time + roundOff)
                bundle.putBoolean("disable_past_date", false)
                newFragment.arguments = bundle
                newFragment.show(transaction, "dialog")
                return
            }
            6 -> { // end time
                val transaction =
                    activity.supportFragmentManager.beginTransaction()
                val prevFragment =
                    activity.supportFragmentManager.findFragmentByTag(
                        "dialog"
                    )
                if (prevFragment != null) {
                    transaction.remove(prevFragment)
                }
                transaction.addToBackStack(null)

                // Create and show the dialog.
                val newFragment = DateTimePickerDialog()
                val bundle = Bundle()
                // endDate is read without a null check, while startDate may be null, so the end
                // time always has a default.
                bundle.putLong(
                    "default_time",
                    activity.endDate.time
                )
                bundle.putInt(
                    "filed_to_be_updated",
                    activity.binding.etEndTime.id
                )
                // The lower bound is the start time, or 0 when no start is set, which leaves the
                // end effectively unbounded below.
                bundle.putLong("min_date", activity.startDate?.time ?: 0)
                bundle.putBoolean("disable_past_date", false)
                newFragment.arguments = bundle
                newFragment.show(transaction, "dialog")
                return
            }
            7 -> { // back
                // Going through the dispatcher runs any registered back callbacks instead of
                // finishing the activity directly.
                activity.onBackPressedDispatcher.onBackPressed()
                return
            }
            else -> { // save
                // A null Editable becomes "", so the checks below treat a missing value as empty.
                val exchangeRate = activity.binding.etExchangeRate.text?.toString() ?: ""
                val setupCharge = activity.binding.etTechnicianCharge.text?.toString() ?: ""
                val additionalCharge = activity.binding.etOtherCharge.text?.toString() ?: ""
                // The base amounts are formatted from the activity's numeric fields, not from the
                // text boxes, so they can differ from what the user typed.
                val techBaseCharge = AddWorklogActivity.formatAmount(activity.techBaseCharge)
                // Without the cost-per-hour permission this is the fixed string "0.0". Otherwise
                // it is base times rate; for example, a base of 20 and a rate of 1.5 gives
                // formatAmount(30.0).
                val secondaryChargeTech =
                    if (PermissionHandler.isTechnicianCostPerHourAllowed()) AddWorklogActivity.formatAmount(
                        activity.techBaseCharge * activity.exchangeRate
                    ) else "0.0"
                val secondaryCharge =
                    AddWorklogActivity.formatAmount(activity.otherBaseCharge * activity.exchangeRate)
                val otherBaseCharge = AddWorklogActivity.formatAmount(activity.otherBaseCharge)

                // The checks form one else-if chain. Only the first failing field gets an error
                // and is scrolled into view, and the save runs only when every check passes.
                if(activity.viewModel.owner==null){
                    with(activity.binding) {
                        layoutOwner.isErrorEnabled = true
                        layoutOwner.error = activity.getString(R.string.error_field_owner)
                        scrollView.scrollTo(0, layoutOwner.top)
                    }
                }
                else if (activity.binding.etStartTime.text.toString() == "") {
                    with(activity.binding) {
                        layoutStartTime.isErrorEnabled = true
                        layoutStartTime.error = activity.getString(R.string.error_field_start_time)
                        scrollView.scrollTo(0, layoutStartTime.top)
                    }
                } else if (activity.binding.etEndTime.text.toString() == "") {
                    with(activity.binding) {
                        layoutEndTime.isErrorEnabled = true
                        layoutEndTime.error = activity.getString(R.string.error_field_end_time)
                        scrollView.scrollTo(0, layoutEndTime.top)
                    }
                } else if (exchangeRate.toDoubleOrNull() == null || activity.exchangeRate <= 0) {
                    with(activity.binding) {
                        tilExchangeRate.isErrorEnabled = true
                        tilExchangeRate.error = activity.getString(R.string.error_field_exchange_rate)
                        scrollView.scrollTo(0, tilExchangeRate.top)
                    }
                } else if (setupCharge.isNotEmpty() && setupCharge.toDoubleOrNull() == null) {
                    with(activity.binding) {
                        tilTechnicianCharge.isErrorEnabled = true
                        tilTechnicianCharge.error = activity.getString(R.string.instructions_for_invalid_double)
                        scrollView.scrollTo(0, tilTechnicianCharge.top)
                    }
                } else if (additionalCharge.isNotEmpty() && additionalCharge.toDoubleOrNull() == null) {
                    with(activity.binding) {
                        tilOtherCharge.isErrorEnabled = true
                        tilOtherCharge.error = activity.getString(R.string.instructions_for_invalid_double)
                        scrollView.scrollTo(0, tilOtherCharge.top)
                    }
                } else if (exchangeRate.length > 15) {
                    with(activity.binding) {
                        tilExchangeRate.isErrorEnabled = true
                        tilExchangeRate.error =
                            activity.getString(R.string.error_field_limit_reached)
                        scrollView.scrollTo(0, tilExchangeRate.top)
                    }
                } else if (setupCharge.length > 15 || secondaryChargeTech.length > 15) {
                    with(activity.binding) {
                        tilTechnicianCharge.isErrorEnabled = true
                        tilTechnicianCharge.error = activity.getString(R.string.error_field_limit_reached)
                        scrollView.scrollTo(0, tilTechnicianCharge.top)
                    }
                } else if (techBaseCharge.length > 15) {
                    with(activity.binding) {
                        tilTechnicianCharge.isErrorEnabled = true
                        tilTechnicianCharge.error =
                            activity.getString(R.string.error_field_secondary_charge_limit_reached)
                        scrollView.scrollTo(0, tilTechnicianCharge.top)
                    }
                } else if (additionalCharge.length > 15 || secondaryCharge.length > 15) {
                    with(activity.binding) {
                        tilOtherCharge.isErrorEnabled = true
                        tilOtherCharge.error = activity.getString(R.string.error_field_limit_reached)
                        scrollView.scrollTo(0, tilOtherCharge.top)
                    }
                } else if (otherBaseCharge.length > 15) {
                    with(activity.binding) {
                        tilOtherCharge.isErrorEnabled = true
                        tilOtherCharge.error =
                            activity.getString(R.string.error_field_secondary_charge_limit_reached)
                        scrollView.scrollTo(0, tilOtherCharge.top)
                    }
                } else {
                    // Edit mode differs from add only in the leading worklog_id intent extra. The
                    // !! throws if that extra is absent. Both calls use startDate!!, which throws
                    // if no start date object is set even when the text field is filled.
                    if (activity.isEditMode) {
                        activity.viewModel.updateWorkLog(
                            activity.intent.getStringExtra("worklog_id")!!,
                            activity.requestId,
                            activity.changeId,
                            activity.taskId,
                            activity.startDate!!.time,
                            activity.endDate.time,
                            activity.hours,
                            activity.minutes,
                            PermissionHandler.isTechnicianCostPerHourAllowed(),
                            secondaryChargeTech,
                            techBaseCharge,
                            secondaryCharge,
                            otherBaseCharge,
                            activity.currency?.id,
                            exchangeRate,
                            activity.description ?: "",
                            activity.binding.checkBox.isChecked,
                            activity.binding.cbMarkAsFirstResponse.visibility == View.VISIBLE,
                            activity.binding.cbMarkAsFirstResponse.isChecked,
                            activity.viewModel.selectedWorklogType.id,
                            activity.binding.layBillable.visibility == View.VISIBLE,
                            activity.binding.rgBillable.checkedRadioButtonId == R.id.billable
                        )
                    } else {
                        activity.viewModel.addWorkLog(
                            activity.requestId,
                            activity.changeId,
                            activity.taskId,
                            activity.startDate!!.time,
                            activity.endDate.time,
                            activity.hours,
                            activity.minutes,
                            PermissionHandler.isTechnicianCostPerHourAllowed(),
                            secondaryChargeTech,
                            techBaseCharge,
                            secondaryCharge,
                            otherBaseCharge,
                            activity.currency?.id,
                            exchangeRate,
                            activity.description ?: "",
                            activity.binding.checkBox.isChecked,
                            activity.binding.cbMarkAsFirstResponse.visibility == View.VISIBLE,
                            activity.binding.cbMarkAsFirstResponse.isChecked,
                            activity.viewModel.selectedWorklogType.id,
                            activity.binding.layBillable.visibility == View.VISIBLE,
                            activity.binding.rgBillable.checkedRadioButtonId == R.id.billable
                        )
                    }
                }
                // The save branch returns whether validation failed or a save call was made; the
                // outcome of the save is not handled here.
                return
            }
        }
    }
}
