/*
 * Lists tasks from MyPendingTasksViewModel in a RecyclerView, with paging on scroll,
 * pull-to-refresh, search and multi-selection. A task list needs a filter id first, so onCreate
 * and onRefresh request the filter when it is missing, and every list request goes through
 * loadTasks. The flipper shows child 1 as the search view and child 2 as the selection mode view,
 * and the SelectionTracker observer switches between them. View model LiveData and bulk task
 * action results are observed through MyPendingTasksObserver instances. The shown child, the child
 * to return to and the last search query are kept across recreation in the saved state bundle.
 */
package com.calvodex.sdp.ondemand.dashboard.mypendingtasks

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLazyValueProvider
import com.calvodex.sdp.ondemand.baseactivity.ActivityResultCallback2
import com.calvodex.sdp.ondemand.databinding.ActivityMyPendingTasksBinding
import com.calvodex.sdp.ondemand.requests.listing.MyItemDetailsLookup
import com.calvodex.sdp.ondemand.requests.listing.MyItemKeyProvider
import com.calvodex.sdp.ondemand.task.TaskActionsViewModel
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.task.adapter.TaskListAdapter
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.clear

class MyPendingTasksActivity : BaseActivity(),
    TaskListAdapter.OnTaskClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    lateinit var binding: ActivityMyPendingTasksBinding
    lateinit var myPendingTasksViewModel: MyPendingTasksViewModel
    /**
     * Created lazily on first access; getTaskActionsViewModel hands this same instance out.
     */
    private val taskActionsLazy by viewModels<TaskActionsViewModel>()
    @Suppress("UNCHECKED_CAST")
    val taskListAdapter = TaskListAdapter(this, ApprovalLazyValueProvider(6) as () -> Boolean)
    val footerAdapter = RecyclerViewFooterAdapter(true, FooterAction(this, 0))
    /**
     * Task rows come first and the footer row comes last, so a position past the task rows belongs
     * to the footer.
     */
    private val concatAdapter = ConcatAdapter(taskListAdapter, footerAdapter)
    /**
     * Mirrors binding.flipper.displayedChild so that it can be written to the saved state; every
     * change to the flipper in this class also updates this field.
     */
    var displayedChild = 0
    /**
     * The non-selection child to return to once the selection is cleared.
     */
    var previousChild = 0
    var previousSearchQuery = ""
    lateinit var tracker: SelectionTracker<String>

    /**
     * Registered as a field initializer, which runs before the activity is created, as
     * registerForActivityResult requires.
     */
    private val taskDetailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityResultCallback2(this, 27)
    )


    companion object {
        const val DEFAULT_CHILD_INDEX = 0
    }

    /**
     * Runs on every selection change. It switches the flipper into selection mode and keeps the
     * selected count label up to date, for example showing 3 after a third item is selected.
     */
    private val trackerObserver = object : SelectionTracker.SelectionObserver<String>() {
        override fun onSelectionChanged() {
            // Child 2 is the selection mode view; remember the view to return to.
            if (binding.flipper.displayedChild != 2) {
                // Child 2 is never stored, so clearing the selection always goes back to the list
                // or search view.
                previousChild = binding.flipper.displayedChild
            }
            if (tracker.hasSelection()) {
                // Pull-to-refresh is disabled while items are selected, which keeps the list from
                // reloading during a selection.
                binding.swipeRefresh.isEnabled = false
                binding.flipper.displayedChild = 2
                displayedChild = 2
                binding.selectionText.text = getString(R.string.swipe_text_items, tracker.selection.size().toString())
                // The search view is cleared on entering selection mode.
                binding.svTask.clear()
            } else {
                binding.swipeRefresh.isEnabled = true
                binding.flipper.displayedChild = previousChild
                displayedChild = previousChild
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Back clears an active selection first, and only finishes the activity when nothing is
        // selected. It reads tracker, which is assigned later in onCreate.
        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (tracker.hasSelection()) {
                        tracker.clearSelection()
                    } else {
                        finish()
                    }
                }
            }
        )
        super.onCreate(savedInstanceState)
        // The view model outlives configuration changes, so its LiveData values are still present
        // after recreation.
        myPendingTasksViewModel = ViewModelProvider(this)[MyPendingTasksViewModel::class.java]
        binding = ActivityMyPendingTasksBinding.inflate(layoutInflater)
        supportFragmentManager.addFragmentOnAttachListener(app.actions.FragmentAttachDispatcher(this, 9))
        setContentView(binding.root)
        val customLinearLayoutManager = CustomLinearLayoutManager(applicationContext)
        binding.rvTaskList.layoutManager = customLinearLayoutManager
        binding.rvTaskList.adapter = concatAdapter
        // Keys are strings so the selection can be written to and restored from the Bundle.
        tracker = SelectionTracker.Builder(
            "task_list_selection",
            binding.rvTaskList,
            MyItemKeyProvider(binding.rvTaskList),
            MyItemDetailsLookup(binding.rvTaskList),
            StorageStrategy.createStringStorage()
        ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
            // The placeholder item for the empty state must never be selectable.
            override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                return key != "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long"
            }

            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                return true
            }

            override fun canSelectMultiple(): Boolean {
                return true
            }
        }).build().apply {
            addObserver(trackerObserver)
        }
        // The adapter receives the tracker so that it can show each row's selected state.
        taskListAdapter.selectionTracker = tracker
        binding.rvTaskList.addOnScrollListener(
            object : PaginationScrollListener(customLinearLayoutManager) {
                override fun isLoading(): Boolean {
                    // A null pagination state counts as not loading, so scrolling may then trigger
                    // loadNextPage.
                    return myPendingTasksViewModel.paginationState.value?.status == PaginationStatus.RUNNING || myPendingTasksViewModel.paginationState.value?.status == PaginationStatus.LOADMORE
                }

                override fun hasMorePages(): Boolean {
                    return myPendingTasksViewModel.hasMoreRows
                }

                override fun loadNextPage() {
                    // The next request starts at the current task count plus one, so with 20 tasks
                    // shown it passes 21. The footer row is not counted because only
                    // taskListAdapter's itemCount is used.
                    loadTasks(taskListAdapter.itemCount + 1, showLoader = true)
                }
            }
        )
        myPendingTasksViewModel.filterState.observe(this, MyPendingTasksObserver(this, 0))
        myPendingTasksViewModel.paginationState.observe(
            this,
            MyPendingTasksObserver(this, 2)
        )
        myPendingTasksViewModel.tasks.observe(this, MyPendingTasksObserver(this, 3))
        taskActionsLazy.bulkOperationState.observe(this, MyPendingTasksObserver(this, 4))
        taskActionsLazy.bulkResponseStatus.observe(this, MyPendingTasksObserver(this, 5))
        taskActionsLazy.dialogMessage.observe(this, MyPendingTasksObserver(this, 6))
        binding.button4.setOnClickListener(ClickHandler(this, 3))
        binding.svTask.setOnBackClickListener(FooterAction(this, 3))
        binding.avatarImage.setOnClickListener(ClickHandler(this, binding))
        binding.button.setOnClickListener(ClickHandler(this, 5))
        binding.button1.setOnClickListener(ClickHandler(this, 0))
        binding.button3.setOnClickListener(ClickHandler(this, 1))
        binding.button2.setOnClickListener(ClickHandler(this, 2))
        binding.swipeRefresh.setOnRefreshListener(this)
        // The filter is fetched only on a first start; after recreation the retained value is
        // reused.
        if (myPendingTasksViewModel.filterState.value == null) {
            myPendingTasksViewModel.getPendingTaskFilter()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (this::tracker.isInitialized) {
            // Restoring the selection fires trackerObserver, which may change the flipper and
            // previousChild. The saved values are set after this, so they win.
            tracker.onRestoreInstanceState(savedInstanceState)
            if (tracker.hasSelection()) {
                binding.selectionText.text = getString(R.string.swipe_text_items, tracker.selection.size().toString())
            }
        }
        binding.flipper.displayedChild = savedInstanceState.getInt("displayed_child", DEFAULT_CHILD_INDEX)
        displayedChild = savedInstanceState.getInt("displayed_child", DEFAULT_CHILD_INDEX)
        previousChild = savedInstanceState.getInt("previous_child", DEFAULT_CHILD_INDEX)
        // Falls back to an empty query when none was saved.
        previousSearchQuery = savedInstanceState.getString("previous_search_query", "")
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putInt("displayed_child", displayedChild)
        outState.putInt("previous_child", previousChild)
        outState.putString("previous_search_query", previousSearchQuery)
        if (this::tracker.isInitialized) {
            tracker.onSaveInstanceState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onRefresh() {
        // Tasks can only be listed once the pending task filter is known.
        if (myPendingTasksViewModel.filterId.isNullOrEmpty()) {
            myPendingTasksViewModel.getPendingTaskFilter()
        } else {
            // A refresh restarts from page 0, and passes isRefresh so the view model can tell it
            // apart from a load-more.
            loadTasks(0, isRefresh = true)
        }
    }

    override fun onTaskClick(task: TaskDetailsResponse.Task) {
        val intent = Intent(this, TaskDetailActivity::class.java)
        // TaskDetailActivity receives the task id under "task_id"; the result goes to the callback
        // registered in taskDetailLauncher.
        intent.putExtra("task_id", task.id)
        taskDetailLauncher.launch(intent)
    }

    /**
     * Chooses between a search request and a plain list request. The boolean passed after
     * showLoader is true only when the query is sent.
     */
    fun loadTasks(
        page: Int,
        isRefresh: Boolean = false,
        showLoader: Boolean = false
    ) {
        // The search query only applies while the search view is shown.
        if (binding.svTask.query.isNotEmpty() && binding.flipper.displayedChild == 1) {
            myPendingTasksViewModel.getMyPendingTaskList(
                page,
                binding.svTask.query,
                showLoader,
                true,
                isRefresh
            )
        } else {
            // Outside the search view, or with an empty query, no query is sent, even if the
            // search view still holds text.
            myPendingTasksViewModel.getMyPendingTaskList(page, null, showLoader, false, isRefresh)
        }
    }

    /**
     * Returns the activity-scoped instance, so callers share the state that the observers in
     * onCreate watch.
     */
    fun getTaskActionsViewModel(): TaskActionsViewModel {
        return taskActionsLazy
    }

    fun updateSearchHint() {
        AppDelegate.getInstance().taskSearchBy.let {
            // The hint follows AppDelegate's taskSearchBy: 0, 1 and 2 each map to a string
            // resource, and any other value leaves the hint empty.
            binding.svTask.queryHint = when (it) {
                0 -> getString(R.string.task_listing_search_view_hint)
                1 -> getString(R.string.long_dash_request)
                2 -> getString(R.string.req_name_layout_hint)
                else -> ""
            }
        }
    }
}
