/*
 * Handles picklist events for the add-task bottom sheet, and kind picks the role. Kind 0 forwards
 * a changed query to the picklist view-model. Kind 1 filters the allowed values the tasks
 * view-model already holds, for the field named by pendingQuery. Kind 2 shows a fetched page and
 * asks AddTaskPicklistLoader for the next page whenever the submitted list still cannot scroll
 * down. Any other kind switches the loading, empty and list views to match a pagination state.
 * Kinds 0 and 1 do nothing when the text equals the stored searchTerm, so repeated identical input
 * is ignored.
 */
package com.calvodex.sdp.ondemand.task.bottomsheet

import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse

/**
 * kind is fixed at construction, and p must match it: a String for kinds 0 and 1, a List for kind
 * 2, and a PaginationNetworkState or null otherwise, or the cast throws.
 */
class AddTaskPicklistCallback(
    val sheet: AddTaskPicklistBottomSheet,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p: Any?) {
        when (kind) {
            0 -> {
                val newText = p as String
                // This branch does not write searchTerm itself and leaves the new query to
                // onQueryChanged.
                if (sheet.picklistViewModel.searchTerm != newText) {
                    sheet.picklistViewModel.onQueryChanged(newText)
                }
            }

            1 -> {
                val newText = p as String
                val currentText = sheet.picklistViewModel.searchTerm
                if (currentText != newText) {
                    val pendingQuery = sheet.picklistViewModel.pendingQuery
                    // searchTerm is stored before filtering so the same text arriving again is
                    // skipped by the check above; it is stored even when pendingQuery matches no
                    // branch below, and then the shown list is left unchanged.
                    sheet.picklistViewModel.searchTerm = newText
                    when {
                        pendingQuery == "priority" -> {
                            // Keeps entries whose name contains the text, ignoring case: "hi"
                            // keeps "High" but not "Low". If the allowed values or their priority
                            // list are null, the filtered list stays null and null is what gets
                            // shown.
                            val priorityList =
                                sheet.tasksViewModel.allowedValues?.allowedValues?.priority
                            var filteredPriorityList:
                                    ArrayList<TaskDetailsResponse.Task.Priority>? = null
                            priorityList?.let {
                                filteredPriorityList = ArrayList()
                                for (priority in priorityList) {
                                    if (priority.name.contains(newText, ignoreCase = true)) {
                                        filteredPriorityList?.add(priority)
                                    }
                                }
                            }
                            // Empty text shows the whole unfiltered list rather than the filtered
                            // copy.
                            sheet.showPicklistItems(
                                if (newText.isNotEmpty()){
                                    filteredPriorityList
                                } else {
                                    priorityList
                                }
                            )
                        }

                        // Same case-insensitive name filtering as for priority, applied to the
                        // status list.
                        pendingQuery == "status" -> {
                            val statusList =
                                sheet.tasksViewModel.allowedValues?.allowedValues?.status
                            var filteredStatusList: ArrayList<TaskDetailsResponse.Task.Status>? = null
                            statusList?.let {
                                filteredStatusList = ArrayList()
                                for (status in statusList) {
                                    if (status.name.contains(newText, ignoreCase = true)) {
                                        filteredStatusList?.add(status)
                                    }
                                }
                            }
                            sheet.showPicklistItems(
                                if(newText.isNotEmpty()){
                                    filteredStatusList
                                } else {
                                    statusList
                                }

                            )
                        }

                        // Same filtering again, applied to the task type list.
                        pendingQuery == "task_type" -> {
                            val taskTypeList =
                                sheet.tasksViewModel.allowedValues?.allowedValues?.taskType
                            var filteredTaskList: ArrayList<TaskDetailsResponse.Task.TaskType>? = null
                            taskTypeList?.let {
                                filteredTaskList = ArrayList()
                                for (taskType in taskTypeList) {
                                    if (taskType.name.contains(newText, ignoreCase = true)) {
                                        filteredTaskList?.add(taskType)
                                    }
                                }
                            }
                            sheet.showPicklistItems(
                                if(newText.isNotEmpty()){
                                    filteredTaskList
                                } else {
                                    taskTypeList
                                }
                            )
                        }

                        pendingQuery.startsWith("udf_fields.") -> {
                            // For a pendingQuery of "udf_fields.abc" the key is "abc"; the allowed
                            // value stored under that key is parsed with Gson into a list of
                            // UdfData.
                            val udfKey = pendingQuery.substringAfter("udf_fields.")
                            val values = sheet.tasksViewModel.allowedValues?.allowedValues?.udfFields?.get(udfKey)
                            val type = object : TypeToken<ArrayList<RequestListResponse.Request.UdfData>>() {}.type
                            val udfFieldValues = Gson().fromJson<ArrayList<RequestListResponse.Request.UdfData>>(values,type)
                            var filteredFieldValues: ArrayList<RequestListResponse.Request.UdfData>? = null

                            udfFieldValues?.let {
                                filteredFieldValues = ArrayList()
                                for (fieldValue in udfFieldValues) {
                                    // An item with a null displayValue never matches, because null
                                    // == true is false.
                                    if (fieldValue.displayValue?.contains(newText, ignoreCase = true) == true) {
                                        filteredFieldValues?.add(fieldValue)
                                    }
                                }
                            }
                            sheet.showPicklistItems(
                                if (newText.isNotEmpty()) filteredFieldValues else udfFieldValues
                            )
                        }
                    }
                }
            }

            2 -> {
                val list = p as List<*>
                // Marks the pagination state as SUCCESS before the page is handed to the adapter.
                sheet.picklistViewModel.stateLiveData.value = PaginationNetworkState.SUCCESS
                // The commit callback runs once the adapter has applied the list. If the
                // RecyclerView cannot scroll further down, the items do not fill it, so the next
                // page is requested at once; after 10 items the loader asks for position 11.
                sheet.adapter.submitList(list) {
                    if (!sheet.binding!!.recyclerView.canScrollVertically(1)) {
                        AddTaskPicklistLoader(sheet, 1).invoke()
                    }
                }
            }

            else -> {
                (p as PaginationNetworkState?)?.let {
                    // A null status leaves every view as it is.
                    when (it.status) {
                        null -> {
                            /* Do nothing */
                        }

                        PaginationStatus.RUNNING -> {
                            sheet.binding!!.loading.root.visibility = View.VISIBLE
                            sheet.binding!!.emptyMessage.root.visibility = View.GONE
                            sheet.binding!!.recyclerView.visibility = View.GONE
                        }

                        PaginationStatus.FAILED -> {
                            sheet.binding!!.loading.root.visibility = View.GONE
                            sheet.binding!!.emptyMessage.message.text = it.message
                            // The icon is chosen by comparing the message text with the
                            // server_down string: equal text shows the cloud-off icon, and any
                            // other message shows the sad error icon.
                            if (it.message == sheet.getString(R.string.server_down)) {
                                sheet.binding!!.emptyMessage.icon.setImageResource(
                                    R.drawable.ic_cloud_off
                                )
                            } else {
                                sheet.binding!!.emptyMessage.icon.setImageResource(R.drawable.ic_error_sad)
                            }
                            sheet.binding!!.emptyMessage.root.visibility = View.VISIBLE
                            sheet.binding!!.recyclerView.visibility = View.GONE
                        }

                        PaginationStatus.SUCCESS -> {
                            sheet.binding!!.loading.root.visibility = View.GONE
                            sheet.binding!!.emptyMessage.root.visibility = View.GONE
                            sheet.binding!!.recyclerView.visibility = View.VISIBLE
                        }

                        // States for later pages keep the current list visible and make the state
                        // the only footer item, replacing any earlier footer item.
                        PaginationStatus.LOADMORE,
                        PaginationStatus.FAILED_LOADMORE -> {
                            sheet.binding!!.loading.root.visibility = View.GONE
                            sheet.binding!!.emptyMessage.root.visibility = View.GONE
                            sheet.binding!!.recyclerView.visibility = View.VISIBLE
                            sheet.footerAdapter.submitList(mutableListOf(it))
                        }

                        else -> {
                            // Every remaining status shows its message with the state's own
                            // imageRes; LOGOUT also passes the message to onLogout after the error
                            // view is set.
                            sheet.binding!!.loading.root.visibility = View.GONE
                            sheet.binding!!.emptyMessage.message.text = it.message
                            sheet.binding!!.emptyMessage.root.visibility = View.VISIBLE
                            sheet.binding!!.emptyMessage.icon.setImageResource(it.imageRes)
                            sheet.binding!!.recyclerView.visibility = View.GONE
                            if (it.status == PaginationStatus.LOGOUT)
                                sheet.onLogout(it.message)
                        }
                    }
                }
            }
        }
    }
}
