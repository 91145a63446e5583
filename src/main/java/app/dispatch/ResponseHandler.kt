/*
 * Dispatches a three-argument callback on opcode, with target holding the object each branch works
 * on. Branch 0 merges three checklist responses into the checklist it returns, branch 1 posts
 * dashboard counts, and branch 2 stores and shows a picked date. The last two branches receive a
 * cause, a value and a context, and either pass the cause on or release a permit. The suppressions
 * let the code cast to the coroutine library's internal semaphore class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.dispatch

import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.dashboard.DashboardViewModel
import com.calvodex.sdp.ondemand.dashboard.requestsummary.TotalCountForFiltersResponse
import com.calvodex.sdp.ondemand.dashboard.task.TotalCountForTaskFiltersResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistDetailViewmodel
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl
import java.time.Instant
import java.time.ZoneId
import java.util.Optional
import kotlin.coroutines.CoroutineContext

/**
 * Three-argument callback bound to [target]; [opcode] selects what it does.
 */
class ResponseHandler(
    val target: Any?,
    val opcode: Int
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any? {
        return when (opcode) {
            0 -> {
                p1 as RequestChecklistDetailsResponse
                target as RequestChecklistDetailViewmodel
                p2 as RequestChecklistAllowedValuesResponse
                val linksResponse = p3 as AddRequestLinksResponse
                // The items are editable only when the links include one named "edit".
                val isNotesEditable = linksResponse.links.find { it.name == "edit" } != null
                target.isLoading = isNotesEditable
                // Throws if the allowed-values response has no checklist-item map.
                val allowedValuesMap = p2.allowedValues!!.checklistitems!!
                // Only Radio Button items receive allowed values, and entries with a null or empty
                // name are dropped. An item with no entry in the map gets null.
                p1.checklist.checklistItems.filter { it.item.fieldType == "Radio Button" }.forEach {
                    val itemId = it.item.id
                    val allowedValues = allowedValuesMap[itemId]
                    val filteredAllowedValues = allowedValues?.filter { !it.name.isNullOrEmpty() }
                    it.allowedValue = if (filteredAllowedValues == null) null else ArrayList(filteredAllowedValues)
                }
                // Every item is marked as loaded successfully, including items that are not Radio
                // Buttons.
                p1.checklist.checklistItems.forEach {
                    it.networkStatus = ConversationNetworkState.SUCCESS
                }
                p1.checklist
            }
            1 -> {
                val optionalPendingSummary = p1 as Optional<TotalCountForFiltersResponse>
                val approvalListResponse = p2 as ApprovalListResponse
                val optionalTasks = p3 as Optional<TotalCountForTaskFiltersResponse>
                target as DashboardViewModel
                // A missing response or a null count list both post an empty list, so observers
                // never receive null here.
                if (optionalPendingSummary.isPresent && optionalPendingSummary.get().totalCountForFilters != null) {
                    target.requestFilterCounts.postValue(optionalPendingSummary.get().totalCountForFilters)
                } else {
                    target.requestFilterCounts.postValue(emptyList<Any>())
                }
                target.approvals.postValue(approvalListResponse.approvals)
                if (optionalTasks.isPresent) {
                    val totalCountForTaskFiltersResponse = optionalTasks.get()
                    val totalCountObject = totalCountForTaskFiltersResponse.totalCount
                    // An absent task response or a null total both post zero.
                    target.taskCount.postValue(totalCountObject?.tasks ?: 0)
                } else {
                    target.taskCount.postValue(0)
                }
                // Returns from invoke with true rather than giving the when expression a value.
                return true
            }
            2 -> {
                val fieldId = p1 as String
                val selectedDateMillis = p2 as Long
                val dateString = p3 as String
                target as AddRequestActivity
                val inputData = target.viewModel.fieldMap
                // The epoch millis are read in the device's time zone and kept as an ISO date. For
                // example, midnight UTC on 2 January becomes 1 January in a zone behind UTC.
                val sdfDate = Instant.ofEpochMilli(selectedDateMillis).atZone(ZoneId.systemDefault()).toLocalDate()
                val sdfDateString = sdfDate.toString()
                val newData = RequestListResponse.Request.UdfData(dateString, sdfDateString)
                // Replaces any earlier entry for this field, keeping both the display string and
                // the ISO date.
                inputData[fieldId] = AddRequestData(null, newData)
                val binding = target.binding
                // The input is found by a tag equal to the field id. If no view has that tag, only
                // the field map is updated and no error is cleared.
                val dateInputLayout = binding.fieldsLayout.findViewWithTag<TextInputLayout>(fieldId)
                if (dateInputLayout != null) {
                    val editText = dateInputLayout.editText
                    editText?.setText(dateString)
                    dateInputLayout.error = null
                    dateInputLayout.isErrorEnabled = false
                    target.fieldValidator.clearError(fieldId)
                }
                Unit
            }
            3 -> {
                val throwable = p1 as Throwable
                val dispatcher = p3 as CoroutineContext
                // The (cause, value, context) form of a one-argument onCancellation handler.
                (target as (Throwable) -> Unit).invoke(throwable)
                Unit
            }
            else -> {
                val throwable = p1 as Throwable
                val nullValue = p2 as Unit?
                val dispatcher = p3 as CoroutineContext
                (target as SemaphoreAndMutexImpl).release()
                Unit
            }
        }
    }
}
