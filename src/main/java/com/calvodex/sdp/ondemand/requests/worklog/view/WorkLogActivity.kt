/*
 * Shows a paged list of work logs for a request, change or task, along with a summary card, and
 * routes the add, view, edit and delete actions. onCreate reads the ids and the WorkLogFrom kind
 * from intent extras. loadWorkLogs uses that kind to pick the view model call, and LiveData
 * observers pass pagination, delete, summary, detail, error and loading states back into the
 * views. handleApiState diffs the view model's list against the adapter's own list and then copies
 * it over. Add or edit results and confirmed deletes set refreshRequest and reload from index 1,
 * and a back press reports the flags to the caller as RESULT_OK.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivityWorkLogBinding
import com.calvodex.sdp.ondemand.diffcallback.WorklogDiffCallBack
import com.calvodex.sdp.ondemand.requests.worklog.WorkLogFrom
import com.calvodex.sdp.ondemand.requests.worklog.adapter.IWorklogListInteractor
import com.calvodex.sdp.ondemand.requests.worklog.adapter.WorklogListAdapter
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.WorkLogViewModel
import com.calvodex.sdp.ondemand.requests.resolution.ResolutionCallbackDispatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * Passed as the interactor to WorklogListAdapter in onCreate, so list item actions call back into
 * this activity.
 */
class WorkLogActivity : BaseActivity(), IWorklogListInteractor {

    private lateinit var binding: ActivityWorkLogBinding

    private val viewModelLazy = viewModels<WorkLogViewModel>()
    val viewModel by viewModelLazy

    private lateinit var adapter: WorklogListAdapter

    /**
     * Set in onCreate from the ordinal extra "worklog_from"; reading it before onCreate runs
     * throws because it is lateinit.
     */
    lateinit var workLogFrom: WorkLogFrom
    var requestId: String? = null
    var changeId: String? = null
    private var taskId: String? = null
    var mspCustomerId: String? = null
    private var parentEntityBillable = false
    private var requestDisplayId: String? = null
    private var changeDisplayId: String? = null
    private var requestType = false
    private var emergencyChange = false

    /**
     * Both flags are saved in onSaveInstanceState and restored in onCreate, so the result sent on
     * back survives recreation.
     */
    private var summaryApiRefetched = false
    internal var refreshRequest = false

    /**
     * The retry lambda loads the next page by start index, so with 50 logs shown it asks for index
     * 51. It reads the lateinit adapter only when invoked, which happens after onCreate has
     * assigned it.
     */
    private val footerAdapter = RecyclerViewFooterAdapter(true) { loadWorkLogs(adapter.worklogs.size + 1) }
    /**
     * Lazy because ConcatAdapter needs the lateinit adapter, which exists only after onCreate;
     * building it at field init would throw.
     */
    private val concatAdapterLazy = lazy { ConcatAdapter(adapter, footerAdapter) }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. Only RESULT_OK reloads the list; a cancelled add or edit leaves it
     * unchanged.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
            val resultCode = result?.resultCode
            if (resultCode == RESULT_OK) {
                refreshRequest = true
                refreshWorkLogs()
            }
        }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys must match the ones read back in onCreate.
        outState.putBoolean("summary_api_refetched", summaryApiRefetched)
        outState.putBoolean("refresh_request", refreshRequest)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Hooks the work log detail sheet up to this screen's list actions.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is WorkLogDetailFragment) {
                fragment.resolution = ResolutionCallbackDispatcher(this, 2)
            }
        }
        // refreshRequest takes priority and also sends the flag as an extra. summaryApiRefetched
        // alone sends a bare RESULT_OK. With neither flag set, no result is set before finish.
        onBackPressedDispatcher.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (refreshRequest) {
                        val intent = Intent()
                        intent.putExtra("refresh_request", refreshRequest)
                        setResult(RESULT_OK, intent)
                    } else if (summaryApiRefetched) {
                        setResult(RESULT_OK)
                    }
                    finish()
                }
            }
        )
        super.onCreate(savedInstanceState)
        binding = ActivityWorkLogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On first start the bundle is null, so both flags default to false.
        summaryApiRefetched = savedInstanceState?.getBoolean("summary_api_refetched") ?: false
        refreshRequest = savedInstanceState?.getBoolean("refresh_request") ?: false
        changeId = intent.getStringExtra("change_id")
        requestId = intent.getStringExtra("request_id")
        requestDisplayId = intent.getStringExtra("request_display_id")
        changeDisplayId = intent.getStringExtra("change_display_id")
        requestType = intent.getBooleanExtra("request_type", false)
        taskId = intent.getStringExtra("task_id")
        mspCustomerId = intent.getStringExtra("msp_customer_id")
        parentEntityBillable = intent.getBooleanExtra("is_parent_entity_billable", false)
        // The sender must put a WorkLogFrom ordinal, as this class does when launching
        // AddWorklogActivity. A missing extra gives -1, which getOrNull turns into null like any
        // out-of-range index, so the activity throws.
        workLogFrom = intent.run {
            val fromIndex = getIntExtra("worklog_from", -1)
            WorkLogFrom.entries.getOrNull(fromIndex)
        } ?: throw IllegalArgumentException("WorkLogFrom cannot be null.")
        emergencyChange = intent.getBooleanExtra("emergency_change", false)

        // TASK falls into the else branch and gets the plain title with no drawable. CHANGE reuses
        // the request title string with the change display id.
        when (workLogFrom) {
            WorkLogFrom.REQUEST -> {
                binding.tvTitle.text = getString(R.string.worklog_for_request, requestDisplayId)
                val typeDrawableRes = if (requestType) {
                    R.drawable.ic_incident_outline
                } else {
                    R.drawable.ic_service_outline
                }
                binding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(typeDrawableRes, 0, 0, 0)
            }

            WorkLogFrom.CHANGE -> {
                binding.tvTitle.text = getString(R.string.worklog_for_request, changeDisplayId)
                val typeDrawableRes = if (emergencyChange) {
                    R.drawable.ic_emergency
                } else {
                    R.drawable.ic_planned
                }
                binding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(typeDrawableRes, 0, 0, 0)
            }

            else -> {
                binding.tvTitle.text = getString(R.string.worklogs)
            }
        }

        // Must be assigned before concatAdapterLazy.value is read two lines later.
        adapter = WorklogListAdapter(this)
        val linearLayoutManager = CustomLinearLayoutManager()
        binding.rvWorklogs.layoutManager = linearLayoutManager
        binding.rvWorklogs.adapter = concatAdapterLazy.value
        binding.rvWorklogs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a nonzero dy changes the FAB. Scrolling up shows it only when the loaded
                // permissions allow adding, and dy of 0 leaves it as it is.
                if (dy > 0) {
                    //scrolling down
                    binding.fabAddWorklog.hide()
                } else if (dy < 0) {
                    //scrolling up
                    if (viewModel.permissions?.canAddWorkLog == true) {
                        binding.fabAddWorklog.show()
                    } else {
                        binding.fabAddWorklog.hide()
                    }
                }

                val firstVisibleItemPosition =
                    linearLayoutManager.findFirstVisibleItemPosition()
                val totalItemCount =
                    linearLayoutManager.itemCount
                val visibleItemCount =
                    linearLayoutManager.childCount

                // Skips loading while a first-page or load-more request is in flight, or once the
                // view model marks the last page, so scrolling does not fire duplicate requests.
                if (
                    viewModel.listPageState.value?.status != PaginationStatus.RUNNING &&
                    viewModel.listPageState.value?.status != PaginationStatus.LOADMORE &&
                    !viewModel.isLastPage
                ) {
                    // Fires when the last visible row reaches the end of the combined list, which
                    // has at least 50 items. For example, first visible 40 plus 10 visible gives
                    // 50, which is at least the total of 50, so the next page starts at the
                    // adapter's size plus one. A first position of -1 means nothing is laid out.
                    if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= 50
                    ) {
                        loadWorkLogs(adapter.worklogs.size + 1)
                    }
                }
            }
        })
        // Observers are tied to this activity's lifecycle, so after recreation the latest value of
        // each LiveData is delivered again.
        viewModel.listPageState.observe(this) {
            handleApiState(it)
        }
        viewModel.networkState.observe(this) {
            handleDeleteWorklogApiState(it)
        }
        viewModel.summaryData.observe(this) {
            setWorkLogSummaryData(it)
        }
        viewModel.workLog.observe(this) {
            handleWorkLogDetailReceived(it)
        }
        viewModel.errorEvent.observe(this) {
            showToast(it, Toast.LENGTH_SHORT)
        }
        viewModel.loading.observe(this) {
            showLoadingDialog(it)
        }
        binding.ibBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.fabAddWorklog.setOnClickListener {
            val intent = Intent(this, AddWorklogActivity::class.java).apply {
                when (workLogFrom) {
                    WorkLogFrom.TASK -> {
                        putExtra("task_id", taskId)
                        val requestIdValue = requestId
                        val changeIdValue = changeId
                        if (requestIdValue != null) {
                            putExtra("request_id", requestIdValue)
                        } else if (changeIdValue != null) {
                            putExtra("change_id", changeIdValue)
                        }
                    }

                    WorkLogFrom.REQUEST -> {
                        putExtra("request_id", requestId)
                        putExtra(
                            "show_first_response",
                            getIntent().getBooleanExtra("show_first_response", false)
                        )
                    }

                    WorkLogFrom.CHANGE -> {
                        putExtra("change_id", changeId)
                    }
                }
                if (PermissionHandler.isMspInstance()) {
                    putExtra("msp_customer_id", mspCustomerId)
                    putExtra("is_parent_entity_billable", parentEntityBillable)
                    putExtra("is_worklog_billable", true)
                }
                putExtra("worklog_from", workLogFrom.ordinal)
            }
            activityResultLauncher.launch(intent)
        }
        // Loads the first page only when the view model has no pagination state yet. A recreated
        // activity reuses the retained view model's state instead of refetching.
        if (viewModel.listPageState.value == null) {
            loadWorkLogs(1)
        }
    }

    private fun handleApiState(paginationNetworkState: PaginationNetworkState?) {
        // FAB visibility is reset on every pagination update, because permissions may arrive with
        // the first response.
        binding.fabAddWorklog.setVisibility(if (viewModel.permissions?.canAddWorkLog == true) View.VISIBLE else View.GONE)
        when (paginationNetworkState?.status) {
            PaginationStatus.RUNNING -> {
                binding.emptyMessageLayout.root.setVisibility(View.GONE)
                binding.loadingLayout.root.setVisibility(View.VISIBLE)
                binding.rvWorklogs.setVisibility(View.GONE)
                binding.summaryCard.setVisibility(View.GONE)
            }

            // The summary card is not touched here; setWorkLogSummaryData controls it separately.
            PaginationStatus.SUCCESS -> {
                binding.emptyMessageLayout.root.setVisibility(View.GONE)
                binding.loadingLayout.root.setVisibility(View.GONE)
                binding.rvWorklogs.setVisibility(View.VISIBLE)
                // adapter.worklogs still holds the old list at this point, so the footer is
                // updated only for pages after the first. On the first page the old size is 0 and
                // the footer is skipped.
                if (adapter.worklogs.size > DEFAULT_VALUE) {
                    footerAdapter.submitList(mutableListOf(paginationNetworkState))
                }
                val newWorkLogs = viewModel.worklogs
                val oldWorkLogs = adapter.worklogs
                // The cast requires the adapter's list to be an ArrayList. Move detection is off,
                // so reordered items appear as removals and inserts.
                val diffUtil = DiffUtil.calculateDiff(WorklogDiffCallBack(oldWorkLogs as ArrayList<WorklogResponse.Worklog>, newWorkLogs), false)
                diffUtil.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
                // The adapter's list is replaced only after the diff is computed, because the diff
                // needs the old content. The next diff then compares against this copy.
                oldWorkLogs.clear()
                oldWorkLogs.addAll(newWorkLogs)
            }

            PaginationStatus.LOADMORE,
            PaginationStatus.FAILED_LOADMORE -> {
                binding.emptyMessageLayout.root.setVisibility(View.GONE)
                binding.loadingLayout.root.setVisibility(View.GONE)
                binding.rvWorklogs.setVisibility(View.VISIBLE)
                // The footer receives the state itself, so it can show a spinner for LOADMORE or a
                // retry for FAILED_LOADMORE.
                footerAdapter.submitList(mutableListOf(paginationNetworkState))
            }

            PaginationStatus.LOGOUT -> {
                binding.emptyMessageLayout.root.setVisibility(View.GONE)
                binding.loadingLayout.root.setVisibility(View.GONE)
                binding.rvWorklogs.setVisibility(View.VISIBLE)
                binding.summaryCard.setVisibility(View.GONE)
                // Views are reset before handleLogout so the screen is not left showing a loader.
                handleLogout(paginationNetworkState.message, true)
            }

            // All three states share the same message layout and icon, and only the message text
            // differs.
            PaginationStatus.EMPTY, PaginationStatus.FAILED, PaginationStatus.NO_NETWORK -> {
                binding.loadingLayout.root.setVisibility(View.GONE)
                binding.rvWorklogs.setVisibility(View.GONE)
                binding.emptyMessageLayout.message.text = paginationNetworkState.message
                binding.emptyMessageLayout.root.setVisibility(View.VISIBLE)
                binding.emptyMessageLayout.icon.setImageResource(R.drawable.ic_no_internet_outline)
            }

            null -> {
                //Do nothing
            }
        }
    }

    /**
     * Follows the delete request started from onDeleteWorklog. A successful delete reloads the
     * whole list from index 1.
     */
    private fun handleDeleteWorklogApiState(networkState: NetworkState?) {
        when (networkState?.status) {
            Status.RUNNING -> {
                showProgressDialog(
                    getString(R.string.deleting),
                    getString(R.string.please_wait_while_we_are_removing_the_work_log_from_the_request)
                )
            }

            Status.SUCCESS -> {
                dismissProgressDialog()
                refreshWorkLogs()
            }

            Status.FAILED, Status.LOGOUT -> {
                dismissProgressDialog()
                showSnackbar(binding.fabAddWorklog, networkState.message!!)
            }

            else -> {
                dismissProgressDialog()
            }
        }
    }

    /**
     * A null summary hides the card. The cost row and its divider appear only when the technician
     * cost permission is allowed.
     */
    private fun setWorkLogSummaryData(workLogSummarData: WorkLogViewModel.WorkLogSummaryData?) {
        if (workLogSummarData == null) {
            binding.summaryCard.setVisibility(View.GONE)
        } else {
            binding.summaryCard.setVisibility(View.VISIBLE)
            binding.tvTotalTime.setText(workLogSummarData.workLogTotalTime)
            if (!PermissionHandler.isTechnicianCostPerHourAllowed()) {
                binding.totalCostLayout.setVisibility(View.GONE)
                binding.costDivider.setVisibility(View.GONE)
            } else {
                binding.totalCostLayout.setVisibility(View.VISIBLE)
                binding.costDivider.setVisibility(View.VISIBLE)
                binding.tvTotalCost.setText(workLogSummarData.workLogTotalCost)
            }
        }
    }

    /**
     * The work log is passed to the sheet as JSON in its arguments. The edit permission is
     * evaluated once, when the sheet opens.
     */
    private fun handleWorkLogDetailReceived(worklog: WorklogResponse.Worklog?) {
        worklog?.let {
            val canEditWorkLog = canEditWorkLog()
            WorkLogDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("work_log_detail", Gson().toJson(it))
                    putBoolean("can_edit_work_log", canEditWorkLog)
                }
                show(supportFragmentManager, "work_log_detail_fragment")
            }
        }
    }

    /**
     * Both null and false dismiss the dialog.
     */
    private fun showLoadingDialog(isLoading: Boolean?) {
        if (isLoading == true) {
            showProgressDialog(
                getString(R.string.please_wait_),
                getString(R.string.please_wait_)
            )
        } else {
            dismissProgressDialog()
        }
    }

    /**
     * The value of this expression is whatever the chosen view model call returns. Each branch
     * assumes the id it needs was supplied through the intent, and the !! assertions throw if it
     * was not.
     */
    fun loadWorkLogs(startIndex: Int) = when (workLogFrom) {
        WorkLogFrom.TASK -> when {
            changeId != null -> viewModel.getTaskWorkLogForModule(
                startIndex,
                taskId!!,
                "changes",
                changeId!!
            )

            requestId != null -> viewModel.getTaskWorkLogForModule(
                startIndex,
                taskId!!,
                "requests",
                requestId!!
            )

            else -> viewModel.getTaskWorkLog(startIndex, taskId!!)
        }

        WorkLogFrom.REQUEST -> viewModel.getRequestWorkLog(startIndex, requestId!!)
        WorkLogFrom.CHANGE -> viewModel.getChangeWorkLog(startIndex, changeId!!)
    }

    /**
     * MSP instances never allow editing, whatever the loaded permissions say.
     */
    fun canEditWorkLog(): Boolean {
        return if (PermissionHandler.isMspInstance()) {
            false
        } else {
            viewModel.permissions?.canEditWorkLog == true
        }
    }

    /**
     * Builds the same extras as the add FAB, but takes billability from the work log itself and
     * adds the edit flag and the work log id. The result comes back through
     * activityResultLauncher.
     */
    fun openEditWorklog(workLog: WorklogResponse.Worklog) {
        val intent = Intent(this, AddWorklogActivity::class.java)
        when (workLogFrom) {
            WorkLogFrom.TASK -> {
                intent.putExtra("task_id", taskId)
                if (requestId != null) {
                    intent.putExtra("request_id", requestId)
                } else if (changeId != null) {
                    intent.putExtra("change_id", changeId)
                }
            }

            WorkLogFrom.REQUEST -> {
                intent.putExtra("request_id", requestId)
                intent.putExtra(
                    "show_first_response",
                    getIntent().getBooleanExtra("show_first_response", false)
                )
            }

            WorkLogFrom.CHANGE -> {
                intent.putExtra("change_id", changeId)
            }
        }
        if (PermissionHandler.isMspInstance()) {
            intent.putExtra("msp_customer_id", mspCustomerId)
            intent.putExtra("is_parent_entity_billable", parentEntityBillable)
            intent.putExtra("is_worklog_billable", workLog.isBillable)
        }
        intent.putExtra("worklog_from", workLogFrom.ordinal)
        intent.putExtra("edit_workog", true)
        intent.putExtra("worklog_id", workLog.id)
        activityResultLauncher.launch(intent)
    }

    /**
     * The module and id the work logs of this screen hang under: the task's parent request or
     * change when there is one, else the task, request or change itself.
     */
    private fun workLogModule(): Pair<String, String> = when (workLogFrom) {
        // For example, a task opened under request "r1" gives ("requests", "r1"). A task with no
        // parent gives ("tasks", taskId).
        WorkLogFrom.TASK -> when {
            requestId != null -> "requests" to requestId!!
            changeId != null -> "changes" to changeId!!
            else -> "tasks" to taskId!!
        }
        WorkLogFrom.REQUEST -> "requests" to requestId!!
        WorkLogFrom.CHANGE -> "changes" to changeId!!
    }

    /**
     * The detail arrives through viewModel.workLog, whose observer opens WorkLogDetailFragment.
     * The task id is passed only when the list belongs to a task.
     */
    fun onWorklogClicked(worklog: WorklogResponse.Worklog) {
        val (module, moduleId) = workLogModule()
        viewModel.getWorkLogDetail(module, moduleId, if (workLogFrom == WorkLogFrom.TASK) taskId else null, worklog.id)
    }

    fun onEditWorklog(worklog: WorklogResponse.Worklog) {
        // Same behaviour as onWorklogSelected.
        openEditWorklog(worklog)
    }

    /** The edit action of the work log detail sheet. */
    fun onWorklogSelected(worklog: WorklogResponse.Worklog) {
        openEditWorklog(worklog)
    }

    /**
     * Nothing is sent until the user confirms. Cancelling leaves the flags and the list untouched.
     */
    fun onDeleteWorklog(worklog: WorklogResponse.Worklog) {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.delete_worklog_dialog_title)
            .setPositiveButton(R.string.delete) { _, _ ->
                refreshRequest = true
                val (module, moduleId) = workLogModule()
                // A task under a request or change uses the task-specific call. A standalone task
                // falls to the general call with module "tasks" and the task id as moduleId.
                if (workLogFrom == WorkLogFrom.TASK && module != "tasks") {
                    viewModel.deleteTaskWorkLogForModule(taskId, module, moduleId, worklog.id)
                } else {
                    viewModel.deleteWorkLogForModule(module, moduleId, worklog.id)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun refreshWorkLogs() {
        // Clearing the adapter's list first lets the next SUCCESS diff start from empty. Clearing
        // the view model's list keeps page 1 from being appended to old entries.
        adapter.worklogs.clear()
        adapter.notifyDataSetChanged()
        viewModel.worklogs.clear()
        loadWorkLogs(1)
        // Only request lists mark the summary as refetched for the back result.
        if (workLogFrom == WorkLogFrom.REQUEST) {
            summaryApiRefetched = true
        }
    }

    companion object {
        /**
         * Threshold at which handleApiState starts updating the footer on success.
         */
        const val DEFAULT_VALUE = 0
    }
}
