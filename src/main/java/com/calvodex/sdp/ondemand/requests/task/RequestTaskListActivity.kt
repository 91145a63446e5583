/*
 * Shows the paged tasks linked to one request or change, which it reads from launch extras, and
 * lets the user open a task or add one. Task rows and page state come from RequestTaskViewModel's
 * two LiveData streams. They feed a task adapter and a footer adapter, which a ConcatAdapter joins
 * into one list, while handlePagination switches between the progress bar, the list and the empty
 * view. A load starts through loadTaskList on first creation, on swipe refresh, on scrolling near
 * the end, and after a child screen returns RESULT_OK. taskFrom must be set in onCreate before any
 * load, because it is lateinit.
 */
package com.calvodex.sdp.ondemand.requests.task

import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.LayoutRequestTaskListBinding
import com.calvodex.sdp.ondemand.task.TaskFrom
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.task.adapter.TaskListAdapter
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class RequestTaskListActivity : BaseActivity(), TaskListAdapter.OnTaskClickListener {

    /**
     * Opens the detail screen with request code 200, whose RESULT_OK is handled in
     * onActivityResult. The site read from the "site" extra is forwarded here under the key
     * "site_id".
     */
    override fun onTaskClick(task: TaskDetailsResponse.Task) {
        startActivityForResult(
            Intent(this, TaskDetailActivity::class.java).apply {
                putExtra("task_id", task.id)
                putExtra("isFromRequest", true)
                putExtra("site_id", site)
                putExtra("request_id", requestId)
                putExtra("change_id", changeId)
                putExtra("navigate_from_task_to_parent_entity", false)
            },
            200
        )
    }

    private var requestId: String? = null

    private var requestDisplayId: String? = null

    /**
     * Chooses the toolbar icon between service request and incident, and is read only when
     * taskFrom is not CHANGE.
     */
    private var isRequestType = false

    var changeId: String? = null

    private var changeDisplayId: String? = null

    private var isEmergencyChange = false

    private var changeStage: ChangeAllowedStagesListResponse.AllowedStage? = null

    private var mspCustomerId: String? = null

    private var isParentEntityDeleted = false

    /**
     * The true default never takes effect, because onCreate overwrites it with the extra's default
     * of false when "is_add_task_allowed" is absent.
     */
    private var isAddTaskAllowed = true

    /**
     * Cast straight from the "task_from" extra, so a launch without that extra throws in onCreate.
     */
    private lateinit var taskFrom: TaskFrom

    private var site: String? = null

    private lateinit var binding: LayoutRequestTaskListBinding

    /**
     * The ViewModel is scoped to the activity and outlives recreation, which is what lets the null
     * check at the end of onCreate skip a second first-page load.
     */
    private val viewModel: RequestTaskViewModel by viewModels()

    /**
     * Each time the lambda runs, it builds a new RequestTaskCallback with argument 0 and casts the
     * result to Boolean. Any other result type throws ClassCastException.
     */
    val taskListAdapter = TaskListAdapter(this) { RequestTaskCallback(this, 0).invoke() as Boolean }

    private val footerAdapter = RecyclerViewFooterAdapter(true) { RequestTaskCallback(this, 1).invoke() }

    /**
     * The tasks come first and the footer second, so the footer row always sits after the last
     * task. taskListAdapter.itemCount counts tasks only.
     */
    private val concatAdapter = ConcatAdapter(taskListAdapter, footerAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutRequestTaskListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        taskFrom = intent.getSerializableExtra("task_from") as TaskFrom
        requestId = intent.getStringExtra("request_id")
        requestDisplayId = intent.getStringExtra("request_display_id")
        isRequestType = intent.getBooleanExtra("request_type", false)
        changeId = intent.getStringExtra("change_id")
        changeDisplayId = intent.getStringExtra("change_display_id")
        changeStage = intent.getParcelableExtra("change_stage")
        site = intent.getStringExtra("site")
        isAddTaskAllowed = intent.getBooleanExtra("is_add_task_allowed", false)
        isEmergencyChange = intent.getBooleanExtra("emergency_change", false)
        isParentEntityDeleted = intent.getBooleanExtra("is_parent_entity_deleted", false)
        mspCustomerId = intent.getStringExtra("msp_customer_id")

        // Uses the request display id and falls back to the change display id when the request one
        // is null.
        binding.textViewToolbarTitle.text =
            String.format(getString(R.string.tasks_associated_with), requestDisplayId ?: changeDisplayId)
        binding.textViewToolbarTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if(taskFrom == TaskFrom.CHANGE) {
                if(isEmergencyChange) R.drawable.ic_emergency_change_odp else R.drawable.ic_change_odp
            } else {
                if (isRequestType) R.drawable.ic_service_request_odp else R.drawable.ic_incident_odp
            }, 0, 0,
            0
        )
        binding.imageButtonBack.setOnClickListener { onBackPressed() }
        binding.fabAdd.run {
            // This when is an expression, so it must be exhaustive, which means REQUEST and CHANGE
            // cover every TaskFrom value here.
            val addingTasksAllowed = when(taskFrom){
                TaskFrom.REQUEST -> {
                    // Elvis binds tighter than &&, so this reads as (permission ?: false) &&
                    // isAddTaskAllowed. A missing permissions object therefore hides the button,
                    // even when the extra allowed adding.
                    PermissionHandler.getPermissions()?.userPermissions?.addingRequestTasks ?: false && isAddTaskAllowed
                }

                TaskFrom.CHANGE -> {
                    isAddTaskAllowed
                }
            }
            if (addingTasksAllowed) {
                show()
            } else {
                hide()
            }
            setOnClickListener {
                // The screen's own startActivityForResult, so the result comes back to its
                // onActivityResult (inside run {} the button's would take it).
                this@RequestTaskListActivity.startActivityForResult(Intent(context, AddTasksActivity::class.java).apply {
                    putExtra("task_from", taskFrom)
                    putExtra("request_id", requestId)
                    putExtra("change_id", changeId)
                    putExtra("emergency_change", isEmergencyChange)
                    putExtra("change_stage", changeStage)
                    putExtra("site_id", site)
                    putExtra("msp_customer_id", mspCustomerId)
                }, 2000)
            }
        }
        // Swipe refresh reloads page 1 without the trash filter. Because isRefreshing is already
        // true, RUNNING leaves the list on screen.
        binding.swipeRefreshLayout.setOnRefreshListener { loadTaskList(FIRST_PAGE, false) }
        viewModel.networkStateLiveData.observe(this) { handlePagination(it) }
        viewModel.tasksLiveData.observe(this) { handleDataSubmission(it) }

        binding.recyclerView.adapter = concatAdapter
        binding.recyclerView.addOnScrollListener(
            object :
                PaginationScrollListener(binding.recyclerView.layoutManager as LinearLayoutManager) {
                override fun hasMorePages(): Boolean {
                    return viewModel.hasMoreRows
                }

                override fun isLoading(): Boolean {
                    // Holds back the next-page request while either a first-page load or a
                    // load-more request is in flight.
                    return viewModel.networkStateLiveData.value == PaginationNetworkState.RUNNING
                            || viewModel.networkStateLiveData.value == PaginationNetworkState.LOADMORE
                }

                override fun loadNextPage() {
                    // The page number comes from the task count, not from a page counter: with 25
                    // tasks loaded, this asks for page 26. This is the only call that passes
                    // filterTrash = true.
                    loadTaskList(page = taskListAdapter.itemCount + 1, filterTrash = true)
                }
            })
        // Loads only when no state exists yet. After recreation, the retained LiveData already has
        // a value, and the observers redeliver it instead.
        if (viewModel.networkStateLiveData.value == null) {
            loadTaskList(FIRST_PAGE, false)
        }
    }

    /**
     * Every load goes through this method, which passes the screen's identifiers and the
     * deleted-parent flag along with the page.
     */
    fun loadTaskList(page: Int, filterTrash: Boolean) {
        viewModel.getTaskList(page, filterTrash, taskFrom, requestId, changeId, isParentEntityDeleted)
    }

    private fun handlePagination(paginationNetworkState: PaginationNetworkState) {
        when (paginationNetworkState.status) {
            PaginationStatus.RUNNING -> {
                // During a swipe or a result-driven refresh, the spinner alone shows the load, so
                // the existing list stays visible.
                if (!binding.swipeRefreshLayout.isRefreshing) {
                    binding.progressBar.root.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
                binding.viewEmptyMessage.root.visibility = View.GONE
            }

            PaginationStatus.SUCCESS -> {
                binding.recyclerView.visibility = View.VISIBLE
                binding.swipeRefreshLayout.isRefreshing = false
                binding.progressBar.root.visibility = View.GONE
                binding.viewEmptyMessage.root.visibility = View.GONE
                // The footer is updated only when tasks exist. With zero tasks, the footer keeps
                // whatever state it last received.
                if (taskListAdapter.itemCount != 0) {
                    footerAdapter.submitList(mutableListOf(paginationNetworkState))
                }
            }

            // These states hide the list and show the state's message and icon. LOGOUT also passes
            // that message to handleLogout.
            PaginationStatus.FAILED, PaginationStatus.NO_NETWORK, PaginationStatus.EMPTY, PaginationStatus.LOGOUT -> {
                binding.viewEmptyMessage.root.visibility = View.VISIBLE
                binding.swipeRefreshLayout.isRefreshing = false
                binding.progressBar.root.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
                val message = paginationNetworkState.message
                binding.viewEmptyMessage.message.text = message
                binding.viewEmptyMessage.icon.setImageResource(paginationNetworkState.imageRes)
                if (paginationNetworkState.status == PaginationStatus.LOGOUT) {
                    handleLogout(message, true)
                }
            }

            // Load-more states keep the list visible and show the state as the single footer row
            // below the tasks.
            PaginationStatus.FAILED_LOADMORE, PaginationStatus.LOADMORE -> {
                binding.recyclerView.visibility = View.VISIBLE
                binding.progressBar.root.visibility = View.GONE
                binding.viewEmptyMessage.root.visibility = View.GONE
                footerAdapter.submitList(mutableListOf(paginationNetworkState))
            }
        }
    }

    /**
     * Each emission is handed over whole. The adapter's resulting itemCount then drives the page
     * number that loadNextPage requests.
     */
    private fun handleDataSubmission(tasks: List<TaskDetailsResponse.Task>) {
        taskListAdapter.submitList(tasks)
    }

    /**
     * Both the detail screen (code 200) and the add screen (code 2000) reload from the first page
     * on success. The refresh spinner is set first so that RUNNING does not hide the list behind
     * the progress bar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 200){
            if(resultCode == RESULT_OK){
                binding.swipeRefreshLayout.isRefreshing = true
                loadTaskList(FIRST_PAGE, false)
            }
        }
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            binding.swipeRefreshLayout.isRefreshing = true
            loadTaskList(FIRST_PAGE, false)
        }
    }

    companion object {
        /**
         * Pages start at 1. With no tasks loaded, loadNextPage's itemCount + 1 also gives 1.
         */
        const val FIRST_PAGE = 1
    }
}
