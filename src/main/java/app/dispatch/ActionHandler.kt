/*
 * Routes one two-argument callback to one of several behaviours, chosen by the kind fixed at
 * construction, with target holding the object that behaviour acts on. Kinds 0 and 1 take a
 * response and its links response, record flags or links on a view model, and pass the first
 * response through unchanged. Kinds 2 to 6 react to a picker selection given as a view id string
 * and an index, saving preferences, refreshing views and rescheduling calendar work. Any other
 * kind checks one coroutine context element against the context a flow collector was started in.
 * Every argument is cast without a check, so a kind paired with the wrong target or arguments
 * throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.dispatch

import android.widget.Toast
import androidx.work.BackoffPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.CalendarSyncViewModel
import com.calvodex.sdp.ondemand.calendarsync.workmanager.worker.UpdateReminderTimeWorker
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksActivity
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistViewmodel
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import com.calvodex.sdp.ondemand.solution.model.SolutionLinksResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionResponse
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionViewModel
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine

/**
 * Each instance binds one target to one kind, and the target must be of the type that kind's
 * branch casts to.
 */
class ActionHandler(val target: Any?, val kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Returns the first argument for kinds 0 and 1, Unit for kinds 2 to 6, and an Int count for
     * any other kind.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            0 -> {
                val response = p1 as RequestChecklistResponse
                val second = p2 as AddRequestLinksResponse
                val vm = target as RequestChecklistViewmodel
                var addRequestLink: AddRequestLinksResponse.Link? = null
                // Only the first link named "add" is taken and later duplicates are ignored; an
                // empty links list leaves the flag false.
                for (link in second.links) {
                    if (link.name == "add") {
                        addRequestLink = link
                        break
                    }
                }
                vm.isDeleting = addRequestLink != null
                var deleteRequestLink: AddRequestLinksResponse.Link? = null
                // The same first-match scan, for "delete", sets isOfflineMode.
                for (link in second.links) {
                    if (link.name == "delete") {
                        deleteRequestLink = link
                        break
                    }
                }
                vm.isOfflineMode = deleteRequestLink != null
                return response
            }
            1 -> {
                val response = p1 as SolutionResponse
                val second = p2 as SolutionLinksResponse
                val links = second.links
                val vm = target as SolutionViewModel
                // The links list is stored on the view model as received.
                vm.permissions = links
                return response
            }
            2 -> {
                val viewId = p1 as String
                val selectedIndex = p2 as Int
                val isCalendarSyncPrefChanged = viewId == "calendar_sync_period"
                val activity = target as SettingsActivity
                if (isCalendarSyncPrefChanged) {
                    if (CalendarSyncUtil.hasCalendarPermission(activity)) {
                        val currentFrequency = AppDelegate.getInstance().calendarSyncFrequency2
                        // Picking the frequency already in force returns at once, so nothing is
                        // saved and nothing is rescheduled.
                        if (currentFrequency == selectedIndex) {
                            return Unit
                        }
                        activity.updateFrequency(selectedIndex)
                        AppDelegate.getInstance().preferenceManager.setCalendarSyncFrequency(selectedIndex)
                        // Any running unique reminder-update work is cancelled before the sync
                        // frequency is reset or rescheduled.
                        if (activity.calendarSyncViewModel.isReminderUpdateRunning()) {
                            activity.calendarSyncViewModel.workManager.cancelUniqueWork("update_reminder_time_unique_tag")
                        }
                        // With no sync frequency recorded and a non-zero choice, the frequency is
                        // first set to 0; otherwise, if sync is running at the old frequency, that
                        // old value is set again.
                        if (activity.calendarSyncViewModel.hasNoSyncFrequency() && selectedIndex != 0) {
                            activity.calendarSyncViewModel.setSyncFrequency(0)
                        } else if (activity.calendarSyncViewModel.isSyncRunning(currentFrequency)) {
                            activity.calendarSyncViewModel.setSyncFrequency(currentFrequency)
                        }

                        // Only a non-zero index schedules sync, so choosing index 0 saves the
                        // preference but starts nothing here.
                        if (selectedIndex != 0) {
                            activity.calendarSyncViewModel.scheduleCalendarSync(selectedIndex, true)
                        }
                    } else {
                        // Without calendar permission nothing is saved; the user only sees a short
                        // toast.
                        activity.showMessage(activity.getString(R.string.calendar_permission_info_for_calendar_sync_period_setting), Toast.LENGTH_SHORT)
                    }
                } else if (viewId == "calendar_sync_reminder_time") {
                    // Re-selecting the saved reminder time returns early, as in the frequency
                    // branch.
                    if (AppDelegate.getInstance().eventReminderTime2 == selectedIndex) {
                        return Unit
                    }
                    AppDelegate.getInstance().preferenceManager.setEventReminderTime(selectedIndex)
                    activity.updateReminder(selectedIndex)
                    // The saved sync frequency picks one of three paths below for applying the new
                    // reminder time.
                    val syncFrequency = AppDelegate.getInstance().calendarSyncFrequency2
                    if (activity.calendarSyncViewModel.isReminderUpdateRunning()) {
                        activity.calendarSyncViewModel.workManager.cancelUniqueWork("update_reminder_time_unique_tag")
                    }
                    // With no frequency, sync is reset to 0 and scheduled with false; if sync runs
                    // at the saved frequency it is rescheduled at that frequency; otherwise a
                    // one-off worker updates reminders alone.
                    if (activity.calendarSyncViewModel.hasNoSyncFrequency()) {
                        activity.calendarSyncViewModel.setSyncFrequency(0)
                        activity.calendarSyncViewModel.scheduleCalendarSync(0, false)
                    } else {
                        if (activity.calendarSyncViewModel.isSyncRunning(syncFrequency)) {
                            activity.calendarSyncViewModel.setSyncFrequency(syncFrequency)
                            activity.calendarSyncViewModel.scheduleCalendarSync(syncFrequency, false)
                        } else {
                            // The request runs expedited when quota allows and as normal work
                            // otherwise; each retry waits longer in linear steps of 10 minutes.
                            val reminderRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(UpdateReminderTimeWorker::class.java).setInputData(androidx.work.Data.EMPTY).addTag("update_reminder_time_unique_tag").setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10L, TimeUnit.MINUTES).build()

                            // REPLACE cancels any request still queued under this unique name, so
                            // at most one reminder update stays pending.
                            activity.calendarSyncViewModel.workManager.enqueueUniqueWork(
                                    "update_reminder_time_unique_tag", androidx.work.ExistingWorkPolicy.REPLACE,
                                    Collections.singletonList(reminderRequest)
                            )
                        }

                    }
                }
                return Unit
            }
            3 -> {
                val viewId = p1 as String
                val selectedIndex = p2 as Int
                // Other view ids are ignored and the target is never cast, so a mismatched target
                // only fails for this id.
                if (viewId == "search_tasks_filter") {
                    AppDelegate.getInstance().preferenceManager.setPrefTaskSearchBy(selectedIndex)
                    val activity = target as MyPendingTasksActivity
                    activity.updateSearchHint()
                    activity.binding.svTask.clearQuery()
                }
                return Unit
            }
            4 -> {
                // The first argument is never read, so every selection is stored as the request
                // search preference; binding!! throws once the fragment's binding is gone.
                val selectedIndex = p2 as Int
                AppDelegate.getInstance().preferenceManager.setPrefRequestSearchBy(selectedIndex)
                val activity = target as RequestFragment
                activity.updateSearchHint()
                activity.binding!!.svRequest.clearQuery()
                return Unit
            }
            5 -> {
                // A null object clears both the shown text and the view model's selection.
                val sdpObject = p1 as SDPObject?
                val inputData = p2 as Map<*, *>
                val activity = target as RequestReplyForwardActivity
                activity.binding.selectedObjectTextView.setText(sdpObject?.name)
                activity.viewModel.selectedObject = sdpObject
                // An empty map leaves inputData null rather than an empty JSON object.
                val data = if (inputData.isNotEmpty()) {
                    Gson().toJson(inputData)
                } else null

                activity.inputData = data
                return Unit
            }
            6 -> {
                val viewId = p1 as String
                val selectedIndex = p2 as Int
                val fragment = target as SolutionFragment
                if (viewId == "all_solution_filter_type") {
                    // Only a changed position updates the label and approval filter and reloads
                    // page 1 with the trimmed query; both arrays are indexed by selectedIndex, so
                    // each must have an entry for every picker position.
                    if (fragment.solutionFilterPosition != selectedIndex) {
                        val binding = fragment.binding!!
                        val filterTypes = fragment.resources.getStringArray(R.array.all_solution_filter_type_list)
                        val approvalStatus = fragment.resources.getStringArray(R.array.all_solution_filter_type_filter_list)
                        binding.tvSolutionFilter.text = filterTypes[selectedIndex]
                        fragment.viewModel.approvalStatusFilter = approvalStatus[selectedIndex]
                        fragment.viewModel.getSolutionList(binding.searchView.query.trim().toString(), 1, false)
                    }
                    // The position is stored even when unchanged, so a repeat pick does not
                    // reload.
                    fragment.solutionFilterPosition = selectedIndex
                } else if (viewId == "search_solution_filter_type") {
                    // As above, a repeat pick of the search filter does not call setSearchFilter.
                    if (fragment.searchFilterPosition != selectedIndex) {
                        fragment.setSearchFilter(selectedIndex)
                    }
                    fragment.searchFilterPosition = selectedIndex
                }
                return Unit
            }
            else -> {
                // These argument types match a CoroutineContext fold step: index is the running
                // count, element is the current entry of the emitting context, and it is compared
                // with the entry under the same key in the collector's collectContext.
                val index = p1 as Int
                val element = p2 as CoroutineContext.Element
                val safeCollector = target as SafeCollector<*>
                val key = element.key
                val collectElement = safeCollector.collectContext[key]

                return if (key === Job.Key) {
                    val parentJob = collectElement as Job?
                    // Climb past scope coroutines to the job the emission really comes from
                    var emissionParent: Job? = element as Job
                    // Walks up through parentHandle while the job is a ScopeCoroutine other than
                    // the collector's job, stopping at null, at that job, or at the first
                    // non-scope job; for example, emitting from a coroutineScope inside the
                    // collecting coroutine climbs one step and lands on the collector's job.
                    while (emissionParent != null) {
                        if (emissionParent === parentJob || emissionParent !is ScopeCoroutine<*>) {
                            break
                        }
                        val handle = (emissionParent as JobSupport).parentHandle as ChildHandle?
                        emissionParent = handle?.parent
                    }
                    // Any other end point means the emission came from a different coroutine, such
                    // as one launched inside the flow, so collection is refused.
                    if (emissionParent !== parentJob) {
                        throw IllegalStateException(
                                "Flow invariant is violated:\n" +
                                        "\t\tEmission from another coroutine is detected.\n" +
                                        "\t\tChild of $emissionParent, expected child of $parentJob.\n" +
                                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    // With no Job in the collector context the check passes only if the chain ran
                    // out to null, and the count is then left unchanged.
                    if (parentJob != null) index + 1 else index
                } else {
                    // Any other key must map to the very same instance; Int.MIN_VALUE marks a
                    // mismatch, and later +1 steps cannot make it positive again, since
                    // Int.MIN_VALUE + 3 is still negative.
                    if (element !== collectElement) Int.MIN_VALUE else index + 1
                }
            }
        }
    }
}
