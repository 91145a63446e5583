/*
 * Lists tasks page by page, either all tasks under the saved filter on the dashboard or the tasks
 * of one change stage when a change id is passed in the arguments. onViewCreated wires the
 * recycler view to a ConcatAdapter of task rows plus a footer, builds the selection tracker, adds
 * paging on scroll and pull-to-refresh, and loads the first page when the view model has no state
 * yet. The view model's networkState drives the loading, footer and empty views in
 * handlePagination, and its tasks list feeds the adapter. Both launchers reload the list when the
 * launched screen returns RESULT_OK. The host behind multiSelectUI is told when the view is ready
 * or destroyed and when the selection changes.
 */
package com.calvodex.sdp.ondemand.task

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.FragmentTasksListBinding
import com.calvodex.sdp.ondemand.requests.listing.MyItemDetailsLookup
import com.calvodex.sdp.ondemand.requests.listing.MyItemKeyProvider
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.task.adapter.TaskListAdapter
import com.calvodex.sdp.ondemand.task.bottomsheet.TaskFilterBottomSheet
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.viewmodel.TaskListViewModel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * The task list. In the dashboard it lists all tasks under the chosen task filter, with search and
 * multi-select for bulk close and delete; inside a change stage (arguments "change_id",
 * "change_stage", "is_parent_entity_deleted") it lists the tasks of that stage.
 */
class TasksListFragment : BaseFragment(), TaskListAdapter.OnTaskClickListener,
    TaskFilterBottomSheet.IFilterSwitchInterface {

    /**
     * The host that shows the selection toolbar and the add button; set by the dashboard when the
     * fragment is attached, null inside a change.
     */
    interface ISetTaskMultiSelectUI {
        /**
         * onViewReady runs at the end of onViewCreated and onViewDestroyed at the start of
         * onDestroyView. onSelectionStarted runs on every selection change while items are
         * selected, not only the first.
         */
        fun onViewReady()
        fun onViewDestroyed()
        fun onSelectionStarted()
        fun onSelectionEnded()
        fun showFloatingActionButton()
        fun hideFloatingActionButton()
    }

    /**
     * Every call goes through a safe call, so a null host only skips the selection UI.
     */
    var multiSelectUI: ISetTaskMultiSelectUI? = null

    /**
     * Non-null only between onCreateView and onDestroyView; code that may run outside that window
     * returns early or uses safe calls.
     */
    private var binding: FragmentTasksListBinding? = null
    private val viewModel: TaskListViewModel by viewModels()

    private var changeId: String? = null
    private var changeStage: ChangeAllowedStagesListResponse.AllowedStage? = null
    private var isParentEntityDeleted = false

    /**
     * The lambda reads changeId each time it is called, so it follows whatever onCreate set.
     */
    private val taskListAdapter = TaskListAdapter(this) { changeId != null }
    private val footerAdapter = RecyclerViewFooterAdapter(true) { loadNextPage() }
    /**
     * Footer rows come after the task rows. loadNextPage counts only taskListAdapter, so the
     * footer does not shift the next start index.
     */
    private val concatAdapter = ConcatAdapter(taskListAdapter, footerAdapter)

    /**
     * The JVM getter is renamed because the default name would clash with getSelectionTracker
     * below.
     */
    @get:JvmName("selectionTrackerValue")
    lateinit var selectionTracker: SelectionTracker<String>
        /**
         * Built in onViewCreated; reading it earlier throws, which is why onSaveInstanceState and
         * onFilterSwitch check isInitialized.
         */
        private set

    /**
     * A task added, edited, closed or deleted on the screen launched reloads the list.
     */
    val addTaskLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Cancelled or failed results leave the list unchanged.
            if (it.resultCode == Activity.RESULT_OK) refreshTasks()
        }

    /**
     * Exposed as a plain field to Java callers; task clicks launch through it.
     */
    @JvmField
    val secondActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) refreshTasks()
        }

    private val selectionObserver = object : SelectionTracker.SelectionObserver<String>() {
        override fun onSelectionChanged() {
            if (selectionTracker.hasSelection()) {
                multiSelectUI?.onSelectionStarted()
            } else {
                multiSelectUI?.onSelectionEnded()
                // The add button comes back only when the selection is cleared.
                multiSelectUI?.showFloatingActionButton()
            }
        }
    }

    fun getSelectionTracker(): SelectionTracker<String> = selectionTracker

    fun getTaskViewModel(): TaskListViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, or without "change_id", the fragment runs in dashboard mode.
        arguments?.let {
            changeId = it.getString("change_id")
            changeStage = it.getParcelable("change_stage")
            isParentEntityDeleted = it.getBoolean("is_parent_entity_deleted", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentTasksListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = concatAdapter

        // The builder needs the recycler view's adapter already set. The id string identifies this
        // selection when its state is saved and restored.
        selectionTracker = SelectionTracker.Builder(
            "task_list_selection",
            binding.recyclerView,
            MyItemKeyProvider(binding.recyclerView),
            MyItemDetailsLookup(binding.recyclerView),
            StorageStrategy.createStringStorage()
        ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
            // Change tasks are not bulk-selected, and the empty placeholder is never selectable.
            override fun canSetStateForKey(key: String, nextState: Boolean): Boolean =
                changeId == null &&
                    key != "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long"

            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = true

            override fun canSelectMultiple(): Boolean = true
        }).build().apply { addObserver(selectionObserver) }
        // The adapter receives the tracker so rows can show their selected state.
        taskListAdapter.selectionTracker = selectionTracker
        // Restored only after the tracker is built; a fresh fragment starts with no selection.
        savedInstanceState?.let { selectionTracker.onRestoreInstanceState(it) }

        binding.recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun hasMorePages(): Boolean = viewModel.hasMoreRows

            // RUNNING or LOADMORE blocks further page requests, so scrolling does not queue
            // duplicate loads.
            override fun isLoading(): Boolean {
                val status = viewModel.networkState.value?.status
                return status == PaginationStatus.RUNNING || status == PaginationStatus.LOADMORE
            }

            override fun loadNextPage() {
                this@TasksListFragment.loadNextPage()
            }
        })

        binding.swipeRefreshLayout.setOnRefreshListener { refreshTasks() }

        // Filter and search exist only on the dashboard; a change stage hides both.
        if (changeId == null) {
            updateFilterName()
            binding.tvFilterName.setOnClickListener {
                TaskFilterBottomSheet().also { it.iFilterSwitchInterface = this }
                    .show(childFragmentManager, "task_filter_bottom_sheet")
            }
            binding.svTask.queryHint = getString(com.calvodex.sdp.ondemand.R.string.task_listing_search_view_hint)
            binding.svTask.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit to the search view's default handling.
                override fun onQueryTextSubmit(query: String?): Boolean = false

                // Clearing the search text reloads the unfiltered first page; any other text is
                // pushed to the view model's search stream. Returning true marks the change as
                // handled.
                override fun onQueryTextChange(newText: String?): Boolean {
                    val query = newText.orEmpty()
                    if (query.isEmpty()) {
                        refreshTasks()
                    } else {
                        viewModel.searchQueries.onNext(query)
                    }
                    return true
                }
            })
        } else {
            binding.tvFilterName.visibility = View.GONE
            binding.svTask.visibility = View.GONE
        }

        // Observing with viewLifecycleOwner stops the updates when the view is destroyed, while
        // the view model keeps its data.
        viewModel.networkState.observe(viewLifecycleOwner) { handlePagination(it) }
        viewModel.tasks.observe(viewLifecycleOwner) { taskListAdapter.submitList(it) }

        // The host is notified only after the list, selection and listeners are in place.
        multiSelectUI?.onViewReady()
        // The view model outlives a configuration change with its list, so only a fresh one loads.
        if (viewModel.networkState.value == null) {
            refreshTasks()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The state can be saved before any view exists, so the uninitialized tracker is skipped.
        if (this::selectionTracker.isInitialized) {
            selectionTracker.onSaveInstanceState(outState)
        }
    }

    override fun onDestroyView() {
        // The host is told first, while the binding is still set.
        multiSelectUI?.onViewDestroyed()
        binding = null
        super.onDestroyView()
    }

    /**
     * Loads the first page again, with the search text when a search is shown.
     */
    fun refreshTasks() {
        val query = binding?.svTask?.query?.toString().orEmpty()
        // Search applies only on the dashboard with non-empty text; otherwise page 1 of the filter
        // or change stage loads. Both calls pass false as the append flag.
        if (changeId == null && query.isNotEmpty()) {
            viewModel.searchTaskList(1, query, false)
        } else {
            viewModel.getTaskList(changeId, changeStage, 1, false, isParentEntityDeleted)
        }
    }

    private fun loadNextPage() {
        // Start indexes count from 1, so the next page starts one past the tasks shown.
        val startIndex = taskListAdapter.itemCount + 1
        val query = binding?.svTask?.query?.toString().orEmpty()
        if (changeId == null && query.isNotEmpty()) {
            // Passes true as the append flag, unlike refreshTasks, so the page is loaded as a
            // continuation.
            viewModel.searchTaskList(startIndex, query, true)
        } else {
            viewModel.getTaskList(changeId, changeStage, startIndex, true, isParentEntityDeleted)
        }
    }

    private fun updateFilterName() {
        // Shows the filter name stored in the app's preferences.
        binding?.tvFilterName?.text = AppDelegate.getInstance().preferenceManager.prefTaskFilterName
    }

    override fun onFilterSwitch(isFilterChanged: Boolean) {
        // Nothing happens when the filter did not change.
        if (isFilterChanged) {
            updateFilterName()
            if (this::selectionTracker.isInitialized) selectionTracker.clearSelection()
            // Setting the refresh spinner first makes the RUNNING state keep the current list
            // visible instead of the full-screen progress.
            binding?.swipeRefreshLayout?.isRefreshing = true
            refreshTasks()
        }
    }

    override fun onTaskClick(task: TaskDetailsResponse.Task) {
        val intent = Intent(requireContext(), TaskDetailActivity::class.java).apply {
            putExtra("task_id", task.id)
            // In dashboard mode changeId is null, so the extra carries null.
            putExtra("change_id", changeId)
        }
        secondActivityLauncher.launch(intent)
    }

    private fun handlePagination(state: PaginationNetworkState) {
        val binding = binding ?: return
        when (state.status) {
            PaginationStatus.RUNNING -> {
                // A pull-to-refresh keeps the list under its own spinner.
                if (!binding.swipeRefreshLayout.isRefreshing) {
                    binding.loadingProgress.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
                binding.emptyMessage.root.visibility = View.GONE
            }

            PaginationStatus.SUCCESS -> {
                binding.swipeRefreshLayout.isRefreshing = false
                binding.loadingProgress.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                // The footer is updated only when at least one task row exists.
                if (taskListAdapter.itemCount != 0) {
                    footerAdapter.submitList(mutableListOf(state))
                }
            }

            PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                binding.loadingProgress.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                // The footer shows the loading or failed-load state below the rows already loaded.
                footerAdapter.submitList(mutableListOf(state))
            }

            else -> {
                // Every other status, including EMPTY and LOGOUT, hides the list and shows the
                // message view.
                binding.swipeRefreshLayout.isRefreshing = false
                binding.loadingProgress.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.VISIBLE
                binding.emptyMessage.message.text = state.message
                // An image resource of 0 keeps the icon that is already set.
                if (state.imageRes != 0) binding.emptyMessage.icon.setImageResource(state.imageRes)
                binding.emptyMessage.button.visibility =
                    if (state.status == PaginationStatus.EMPTY) View.GONE else View.VISIBLE
                binding.emptyMessage.button.setOnClickListener { refreshTasks() }
                // LOGOUT additionally shows the logout dialog with the same message.
                if (state.status == PaginationStatus.LOGOUT) {
                    showLogoutDialog(state.message)
                }
            }
        }
    }
}
