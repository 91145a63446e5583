/*
 * Routes many callbacks through one class: the integer mode fixed at construction picks a branch,
 * and each branch casts the untyped argument to the type it expects. Each branch then writes the
 * result into the AddWorklogActivity's fields, views or helper methods. Branches that set text on
 * a watched field detach that field's text watcher first and reattach it afterwards. Any mode
 * outside 0 to 8 falls into the start date-time branch.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.widget.Toast
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.textOrDefault
import java.util.Date

/**
 * Build one instance per mode. Passing an argument of the wrong type for that mode throws at the
 * cast.
 */
class AddWorklogFieldUpdater(private val activity: AddWorklogActivity, private val mode: Int) : Function1<Any?, Unit> {

    override operator fun invoke(p1: Any?) {
        when (mode) {
            0 -> { // AddWorklogFieldUpdater#0: updates end date-time field
                // The cast throws if the argument is null or not a Long.
                val timeInMillis = p1 as Long
                activity.endDate = Date(timeInMillis)
                // Detaching the watcher stops this programmatic setText from firing
                // endDateWatcher. Reattaching it afterwards lets the watcher still see edits made
                // by the user.
                activity.binding.etEndTime.removeTextChangedListener(activity.endDateWatcher)
                // The text is formatted from the same milliseconds stored in endDate, so the field
                // and the stored date stay in step.
                activity.binding.etEndTime.setText(PermissionHandler.getTimeFormatter().format(Date(timeInMillis)))
                activity.binding.etEndTime.addTextChangedListener(activity.endDateWatcher)
            }

            1 -> { // AddWorklogFieldUpdater#1: updates hours field
                val hours = p1 as String
                // timeWatcher is shared by the hours and minutes fields, so it is detached around
                // each programmatic write to either one.
                activity.binding.etHours.removeTextChangedListener(activity.timeWatcher)
                activity.binding.etHours.setText(hours)
                activity.binding.etHours.addTextChangedListener(activity.timeWatcher)
            }

            2 -> { // AddWorklogFieldUpdater#2: updates minutes field
                val minutes = p1 as String
                activity.binding.etMinutes.removeTextChangedListener(activity.timeWatcher)
                activity.binding.etMinutes.setText(minutes)
                activity.binding.etMinutes.addTextChangedListener(activity.timeWatcher)
            }

            3 -> { // AddWorklogFieldUpdater#3: recalculates using the entered hours and minutes
                p1 as String?
                val hoursStr = activity.hours.textOrDefault("0")
                val minutesStr = activity.minutes.textOrDefault("0")
                activity.recalculateDuration(hoursStr, minutesStr)
            }

            4 -> { // AddWorklogFieldUpdater#4: reports a user-visible message via MessageReporter
                val reporter = p1 as MessageReporter
                reporter.report(activity)
            }

            5 -> { // AddWorklogFieldUpdater#5: binds full worklog data to UI
                // A null worklog is ignored, which leaves every field as it was.
                val worklog = p1 as WorklogResponse.Worklog?

                if (worklog != null) {

                    activity.populateWorklog(worklog)

                }
            }

            6 -> { // AddWorklogFieldUpdater#6: sets owner name and recalculates cost-per-hour UI
                val technician = p1 as WorklogResponse.Worklog.Owner?
                activity.binding.etTechnician.setText(technician?.name)
                var costPerHour: Double
                if (PermissionHandler.isTechnicianCostPerHourAllowed()) {
                    // Starting from 0.0 means a missing or unparsable cost is shown as zero. For
                    // example, a cost of "10" with an exchangeRate of 1.5 shows 15.0 through
                    // decimalFormat.
                    costPerHour = 0.0
                    val baseCostPerHour =
                        technician?.costPerHour?.toDoubleOrNull()
                    if (baseCostPerHour != null) {
                        costPerHour = baseCostPerHour * activity.exchangeRate
                    }

                    val costPerHourTextLayout = activity.binding.tilCostPerHour
                    costPerHourTextLayout.editText?.setText(activity.decimalFormat.format(costPerHour))

                    // Staying null in the base currency clears any earlier helper text from the
                    // layout.
                    var helperText: String? = null
                    if (PermissionHandler.isTechnicianCostPerHourAllowed() && !activity.isBaseCurrency()) {
                        // The helper text is built from the unconverted cost: 10 in the example
                        // above, not 15.
                        costPerHour = 0.0
                        val cost = technician?.costPerHour
                        val costToCurrencyDouble = if (cost != null) cost.toDoubleOrNull() else null
                        if (costToCurrencyDouble != null) {
                            costPerHour = costToCurrencyDouble
                        }
                        helperText = activity.getCurrencyHelperText(costPerHour)
                    }
                    costPerHourTextLayout.helperText = helperText
                }

                // The technician cost is recomputed from hours and minutes only when the activity
                // is not in edit mode.
                if (!activity.isEditMode) {
                    activity.updateTechnicianCost(activity.hours.toLong(), activity.minutes.toLong())
                }
            }

            7 -> { // AddWorklogFieldUpdater#7: recalculates technician cost from hours/minutes
                p1 as Void?
                activity.updateTechnicianCost(activity.hours.toLong(), activity.minutes.toLong())
            }

            8 -> { // AddWorklogFieldUpdater#8: shows the given message
                p1 as String
                // Shows the string as a short toast through the activity.
                activity.showMessage(p1, Toast.LENGTH_SHORT)
            }

            else -> { // AddWorklogFieldUpdater#else: updates start date-time field
                // Same detach, set, reattach pattern as mode 0, applied to startDate and
                // startDateWatcher.
                val timeInMillis = p1 as Long
                activity.startDate = Date(timeInMillis)
                activity.binding.etStartTime.removeTextChangedListener(activity.startDateWatcher)
                activity.binding.etStartTime.setText(PermissionHandler.getTimeFormatter().format(Date(timeInMillis)))
                activity.binding.etStartTime.addTextChangedListener(activity.startDateWatcher)
            }
        }
    }
}
