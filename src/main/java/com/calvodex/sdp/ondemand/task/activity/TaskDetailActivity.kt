/*
 * Shows one task's details and lets the user act on it, using two activity-scoped view models:
 * TaskDetailsViewModel loads the task, its links and sections and deletes it, while
 * TaskActionsViewModel closes it. onCreate reads the task id, site and parent-navigation flag from
 * the intent, wires retry and FAB listeners, and attaches one observer per NetworkState stream.
 * Each handler switches layouts, progress dialogs or messages and recomputes menu visibility.
 * Bottom-bar items map to indices 0 to 5 in onMenuItemClicked. Edit and parent-screen results come
 * back through launchers that set templateLoaded and reload, so a later back press reports
 * RESULT_OK to the caller.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity
import com.calvodex.sdp.ondemand.databinding.LayoutTaskDetailsBinding
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.task.TaskActionsViewModel
import com.calvodex.sdp.ondemand.task.adapter.TaskDetailsAdapter
import com.calvodex.sdp.ondemand.task.viewmodel.TaskDetailsViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.requests.worklog.WorkLogFrom
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.utils.getColorFromAttr

class TaskDetailActivity : BaseActivity() {
    private lateinit var binding: LayoutTaskDetailsBinding
    /**
     * Both view models come from viewModels(), so they outlive configuration changes; onCreate
     * relies on this to skip refetching when fieldsState already holds a value.
     */
    val taskDetailsViewModel: TaskDetailsViewModel by viewModels()
    val taskActionsViewModel: TaskActionsViewModel by viewModels()
    /**
     * Created once per activity; each SUCCESS replaces the contents of its taskDetails list rather
     * than creating a new adapter.
     */
    private val taskDetailsAdapter: TaskDetailsAdapter = TaskDetailsAdapter()

    /**
     * This flag is used to set visibility of [requestItem],[changeItem] menu items on [updateMenuItems]
     * Based on this flag and availability of request/change id of that task entity,
     * the visibility will be handled */
    private var navigateFromTaskToParentEntity = true

    /**
     * Used only by the edit action (index 2). RESULT_OK marks templateLoaded so the back handler
     * later returns RESULT_OK, then reloads the task so the edited values appear.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                taskDetailsViewModel.templateLoaded = true
                taskDetailsViewModel.getTaskDetails()
            }
        }
    /**
     * Same body as resultLauncher, but used for the parent request and change screens (indices 4
     * and 5).
     */
    private val secondResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                taskDetailsViewModel.templateLoaded = true
                taskDetailsViewModel.getTaskDetails()
            }
        }


    public override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate. If anything changed the task (edit, parent screen or
        // close), RESULT_OK is set before finishing; otherwise the activity finishes without
        // setting a result.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (taskDetailsViewModel.templateLoaded) {
                    setResult(RESULT_OK)
                    finish()
                } else
                    finish()
            }
        })
        super.onCreate(savedInstanceState)
        binding =
            LayoutTaskDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Hides the FAB and every menu item until a load succeeds, so no action can run against a
        // task that is not there yet.
        updateMenuItems(false)

        // taskId must be set before any getTaskDetails call; a missing extra throws and the
        // activity fails to start.
        taskDetailsViewModel.taskId = intent.getStringExtra("task_id")
            ?: throw IllegalArgumentException("Task Id cannot be null")
        // May be null; it is only passed on to the edit, request and change screens.
        taskDetailsViewModel.filterQuery = intent.getStringExtra("site")

        // Restore the navigateFromTaskToParentEntity from intents
        navigateFromTaskToParentEntity = intent.getBooleanExtra(
            "navigate_from_task_to_parent_entity", true
        )

        // At this point taskDetails is usually still empty, so the request and change items start
        // hidden; the taskDetails observer reruns setupMenu once data arrives.
        setupMenu()

        // Retry button, empty-message button and no-network view all trigger the same reload.
        binding.btnRetry.setOnClickListener {
            taskDetailsViewModel.getTaskDetails()
        }


        binding.layEmptyMessage.button.setOnClickListener {
            taskDetailsViewModel.getTaskDetails()
        }


        binding.fab.setOnClickListener {
            // Closing runs only when checkHMDMComplianceStatus returns true. The current task
            // value, which may be null, goes along with taskId; the result arrives through
            // closeTaskState.
            if (checkHMDMComplianceStatus()) taskActionsViewModel.closeTask(taskDetailsViewModel.taskDetails.value, taskDetailsViewModel.taskId)
        }

        binding.layNoNetwork.root.setOnClickListener {
            taskDetailsViewModel.getTaskDetails()
        }

        // LiveData sends its latest value to a newly started observer, so after recreation these
        // handlers redraw the last known state without a new request.
        taskDetailsViewModel.taskDetails.observe(this) { setupMenu() }
        taskDetailsViewModel.fieldsState.observe(this, ::handleNetwork)
        taskDetailsViewModel.deleteResult.observe(this, ::handleDeleteNetworkState)
        taskActionsViewModel.closeTaskState.observe(this, ::handleCloseNetworkState)
        binding.rvTaskDetails.setLayoutManager(LinearLayoutManager(this))
        binding.rvTaskDetails.setAdapter(taskDetailsAdapter)
        // Fetches only on first creation. After a rotation, fieldsState already has a value and
        // the replayed state is enough.
        if (taskDetailsViewModel.fieldsState.value == null) taskDetailsViewModel.getTaskDetails()
    }

    /**
     * Drives the main content from fieldsState; a null state or null status is ignored.
     */
    private fun handleNetwork(networkState: NetworkState?) {
        when (networkState?.status) {
            null -> {}

            Status.RUNNING -> {
                binding.layLoading.root.setVisibility(View.VISIBLE)
                binding.layTaskHeader.setVisibility(View.GONE)
                binding.layTaskInfo.setVisibility(View.GONE)
                binding.viewDivider.setVisibility(View.GONE)
                binding.rvTaskDetails.setVisibility(View.GONE)
                binding.layEmptyMessage.root.setVisibility(View.GONE)
                updateMenuItems(false)
            }

            Status.SUCCESS -> {
                binding.layLoading.root.setVisibility(View.GONE)
                binding.viewDivider.setVisibility(View.VISIBLE)
                binding.layTaskInfo.setVisibility(View.VISIBLE)
                binding.layTaskHeader.setVisibility(View.VISIBLE)
                binding.rvTaskDetails.setVisibility(View.VISIBLE)
                binding.layEmptyMessage.root.setVisibility(View.GONE)
                // Both calls set request/change visibility, and setupMenu runs second, so its
                // id-based rule wins. Example: a task whose request object has a null id is shown
                // by updateMenuItems, then hidden by setupMenu.
                updateMenuItems(true)
                setupMenu()
                val items = taskDetailsViewModel.sections
                // Clearing, then adding, replaces the whole list; notifyDataSetChanged redraws
                // every row because no diff is computed.
                taskDetailsAdapter.taskDetails.clear()
                taskDetailsAdapter.taskDetails.addAll(items)
                taskDetailsAdapter.notifyDataSetChanged()
            }

            // These three statuses share one full-screen error view with a retry control. Only
            // LOGOUT goes to showErrorMessage instead.
            Status.NO_NETWORK, Status.EMPTY, Status.FAILED -> {
                binding.layLoading.root.setVisibility(View.GONE)
                binding.viewDivider.setVisibility(View.GONE)
                binding.layEmptyMessage.root.setVisibility(View.VISIBLE)
                binding.layTaskInfo.setVisibility(View.GONE)
                binding.rvTaskDetails.setVisibility(View.GONE)
                binding.layTaskHeader.setVisibility(View.GONE)
                // Text and icon come from the state itself, so NO_NETWORK, EMPTY and FAILED can
                // each look different while sharing one layout.
                binding.layEmptyMessage.message.setText(networkState.message)
                binding.layEmptyMessage.button.setVisibility(View.VISIBLE)
                binding.layEmptyMessage.icon.setImageResource(networkState.imageRes)
                updateMenuItems(false)
            }

            // Layout visibility is left as it was; only the error message and hidden menu change.
            Status.LOGOUT -> {
                showErrorMessage(networkState.message, true)
                updateMenuItems(false)
            }
        }
    }

    private fun handleDeleteNetworkState(networkState: NetworkState?) {
        when (networkState?.status) {
            null -> {}

            // This handler receives deleteResult. While the delete runs it shows a delete progress
            // message.
            Status.RUNNING -> showProgressDialog(
                getString(R.string.delete_task_title),
                getString(R.string.lbl_please_wait)
            )

            // The task no longer exists, so the screen closes with RESULT_OK instead of reloading.
            Status.SUCCESS -> {
                hideProgress()
                setResult(RESULT_OK)
                finish()
            }

            // The details stay on screen; the error appears as a snackbar anchored to the FAB.
            Status.NO_NETWORK, Status.EMPTY, Status.FAILED -> {
                hideProgress()
                showSnackbar(binding.fab, networkState.message)
            }

            Status.LOGOUT -> {
                hideProgress()
                showErrorMessage(networkState.message, true)
            }
        }
    }

    /**
     * Receives closeTaskState from TaskActionsViewModel.
     */
    private fun handleCloseNetworkState(networkState: NetworkState?) {
        when (networkState?.status) {
            null -> {}

            Status.RUNNING -> showProgressDialog(
                getString(R.string.sdp_tech_close_task_label),
                getString(R.string.lbl_please_wait)
            )

            Status.SUCCESS -> {
                hideProgress()
                // Marking templateLoaded makes the back press report RESULT_OK. The reload then
                // brings the new status, and a status whose internalName is "Closed" hides the
                // edit item.
                taskDetailsViewModel.templateLoaded = true
                showToast(getString(R.string.sdp_tech_task_has_been_closed), Toast.LENGTH_SHORT)
                taskDetailsViewModel.getTaskDetails()
            }

            Status.NO_NETWORK -> {
                hideProgress()
                showSnackbar(binding.fab, networkState.message)
            }

            // EMPTY and FAILED show an info message only when the message is non-null.
            // NO_NETWORK always goes to the FAB snackbar.
            Status.EMPTY, Status.FAILED -> {
                hideProgress()
                networkState.message?.let { it1 -> showMessage(it1, false) }
            }

            Status.LOGOUT -> {
                hideProgress()
                showErrorMessage(networkState.message, true)
            }
        }
    }

    /**
     * Safe to call repeatedly: it re-evaluates request/change visibility from taskDetails and
     * rebinds the same index listeners and theme tint each time.
     */
    private fun setupMenu() {
        val iconTintList =
            ColorStateList.valueOf(getColorFromAttr(com.google.android.material.R.attr.colorOnSecondaryContainer))
        val worklogsItem = binding.bottomAppBar.menu.findItem(R.id.action_worklogs)
        val commentsItem = binding.bottomAppBar.menu.findItem(R.id.action_comments)
        val editItem = binding.bottomAppBar.menu.findItem(R.id.action_edit)
        val deleteItem = binding.bottomAppBar.menu.findItem(R.id.action_delete)
        val requestItem = binding.bottomAppBar.menu.findItem(R.id.action_request)
        val changeItem = binding.bottomAppBar.menu.findItem(R.id.action_change)
        val requestId = taskDetailsViewModel.taskDetails.value?.request?.id
        // Hidden when this screen was opened from a request or change screen, since those pass
        // false for navigate_from_task_to_parent_entity.
        requestItem.isVisible = requestId != null && navigateFromTaskToParentEntity
        val changeId = taskDetailsViewModel.taskDetails.value?.change?.id
        changeItem.isVisible = changeId != null && navigateFromTaskToParentEntity
        worklogsItem.setOnMenuItemClickListener { onMenuItemClicked(0) }
        commentsItem.setOnMenuItemClickListener { onMenuItemClicked(1) }
        editItem.setOnMenuItemClickListener { onMenuItemClicked(2) }
        deleteItem.setOnMenuItemClickListener { onMenuItemClicked(3) }
        requestItem.setOnMenuItemClickListener { onMenuItemClicked(4) }
        changeItem.setOnMenuItemClickListener { onMenuItemClicked(5) }
        MenuItemCompat.setIconTintList(worklogsItem, iconTintList)
        MenuItemCompat.setIconTintList(commentsItem, iconTintList)
        MenuItemCompat.setIconTintList(deleteItem, iconTintList)
        MenuItemCompat.setIconTintList(editItem, iconTintList)
        MenuItemCompat.setIconTintList(requestItem, iconTintList)
        MenuItemCompat.setIconTintList(changeItem, iconTintList)
    }

    /**
     * Visibility comes from the task's links, matched by name and HTTP method ignoring case.
     * Example: links edit/PUT and delete/DELETE on a Closed task show the FAB, delete and more,
     * but hide edit, because only the edit item checks the status.
     */
    private fun updateMenuItems(taskLoaded: Boolean) {
        // Shown only when a load succeeded and an edit link with method PUT exists; a null links
        // object hides it.
        if (taskLoaded && taskDetailsViewModel.links?.links?.find { it.name.equals("edit", true) && it.method.equals("put", true) } != null) binding.fab.show() else binding.fab.hide()
        val worklogsItem = binding.bottomAppBar.menu.findItem(R.id.action_worklogs)
        val commentsItem = binding.bottomAppBar.menu.findItem(R.id.action_comments)
        val moreItem = binding.bottomAppBar.menu.findItem(R.id.action_more)
        val deleteItem = binding.bottomAppBar.menu.findItem(R.id.action_delete)
        val editItem = binding.bottomAppBar.menu.findItem(R.id.action_edit)
        val requestItem = binding.bottomAppBar.menu.findItem(R.id.action_request)
        val changeItem = binding.bottomAppBar.menu.findItem(R.id.action_change)
        val task = taskDetailsViewModel.taskDetails.value
        deleteItem.isVisible =
            taskLoaded && taskDetailsViewModel.links?.links?.find { it.name.equals("delete", true) && it.method.equals("delete", true) } != null
        commentsItem.isVisible =
            taskLoaded && taskDetailsViewModel.links?.links?.find { it.name.equals("comments", true) && it.method.equals("get", true) } != null
        editItem.isVisible =
            taskLoaded && task?.status?.internalName != "Closed" &&
                    taskDetailsViewModel.links?.links?.find { it.name.equals("edit", true) && it.method.equals("put", true) } != null
        // The overflow is shown only if at least one of its two children, delete or edit, is
        // visible.
        moreItem.isVisible = deleteItem.isVisible || editItem.isVisible
        // Checks only that the request or change object is present; setupMenu later tightens this
        // to a non-null id.
        requestItem.isVisible = taskLoaded && task?.request != null && navigateFromTaskToParentEntity
        changeItem.isVisible = taskLoaded && task?.change != null && navigateFromTaskToParentEntity
        worklogsItem.isVisible =
            taskLoaded && taskDetailsViewModel.links?.links?.find { it.name.equals("worklogs", true) && it.method.equals("get", true) } != null
    }

    /**
     * Each index comes from setupMenu. Every branch returns true, so the click counts as handled.
     */
    private fun onMenuItemClicked(id: Int) = when (id) {
        0 -> {
            // Worklogs
            val task = taskDetailsViewModel.taskDetails.value
            // Any extra may be null if the task is not loaded. Billing follows
            // taskDetailsViewModel.billable only for tasks under a request; otherwise true is
            // passed. The source is sent as the ordinal of WorkLogFrom.TASK.
            startActivity(
                Intent(this, WorkLogActivity::class.java).putExtra("task_id", task?.id)
                    .putExtra("request_id", task?.request?.id).putExtra("change_id", task?.change?.id)
                    .putExtra("msp_customer_id", task?.site?.customer?.id)
                    .putExtra("is_parent_entity_billable", if (task?.request != null) taskDetailsViewModel.billable else true)
                    .putExtra("worklog_from", WorkLogFrom.TASK.ordinal)
            )
            true
        }

        1 -> {
            // Comments
            val task = taskDetailsViewModel.taskDetails.value
            // can_add_task_comments is true only with a comments link using POST; comparing to
            // true turns a null links list into false.
            startActivity(
                Intent(this, TaskCommentsActivity::class.java).putExtra("change_id", task?.change?.id)
                    .putExtra("request_id", task?.request?.id).putExtra("task_id", taskDetailsViewModel.taskId)
                    .putExtra("can_add_task_comments", taskDetailsViewModel.links?.links?.any { it.method.equals("post", true) && it.name.equals("comments", true) } == true)
            )
            true
        }

        2 -> {
            // Edit
            val task = taskDetailsViewModel.taskDetails.value
            // Permission is checked only for tasks under a request; tasks under a change or
            // without a parent go straight to editing. If the task is null, nothing happens.
            if (task?.request?.id != null && PermissionHandler.getPermissions()?.userPermissions?.addingRequestTasks != true) {
                showMessage(getString(R.string.msg_no_permission_for_tasks), false)
            } else if (task != null) {
                // The whole task is serialized to JSON with Gson and sent along with site, parent
                // ids, change stage and customer id.
                resultLauncher.launch(
                    Intent(this, AddTasksActivity::class.java).putExtra("task_details", Gson().toJson(task))
                        .putExtra("site", taskDetailsViewModel.filterQuery).putExtra("request_id", task.request?.id)
                        .putExtra("change_id", task.change?.id).putExtra("change_stage", task.changeStage)
                        .putExtra("msp_customer_id", task.site?.customer?.id)
                )
            }
            true
        }

        // The dialog is only shown here; what each button does is left to its listener. Deletion
        // progress and the result come through deleteResult.
        3 -> {
            // Delete, after the user confirms
            MaterialAlertDialogBuilder(this).setTitle(R.string.delete_task_title).setMessage(R.string.delete_task_message)
                .setPositiveButton(R.string.yes, TaskDialogClickListener2(this, 0))
                .setNegativeButton(R.string.no, TaskDialogClickListener(1)).show()
            true
        }

        4 -> {
            // Request
            val requestId = taskDetailsViewModel.taskDetails.value?.request?.id
            // The request screen also gets is_online_data true, and false for the same extra this
            // activity reads in onCreate.
            secondResultLauncher.launch(
                Intent(this, RequestDetailActivity::class.java).putExtra("request_id", requestId)
                    .putExtra("site", taskDetailsViewModel.filterQuery).putExtra("is_online_data", true)
                    .putExtra("navigate_from_task_to_parent_entity", false)
            )
            true
        }

        5 -> {
            // Change
            val changeId = taskDetailsViewModel.taskDetails.value?.change?.id
            // Unlike the request branch, no is_online_data extra is sent.
            secondResultLauncher.launch(
                Intent(this, ChangeDetailActivity::class.java).putExtra("change_id", changeId)
                    .putExtra("site", taskDetailsViewModel.filterQuery)
                    .putExtra("navigate_from_task_to_parent_entity", false)
            )
            true
        }

        else -> true
    }

    companion object {
        /**
         * Public constant with value 0, reachable as TaskDetailActivity.NO_FLAGS.
         */
        const val NO_FLAGS = 0
    }

}
