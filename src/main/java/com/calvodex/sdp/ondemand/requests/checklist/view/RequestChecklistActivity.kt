/*
 * Shows the checklist of one request, lets the user open a checklist for details, and lets the
 * user pick several checklists for deletion. The request id, display id and a flag come from the
 * launch Intent and are stored on the ViewModel. The ViewModel then drives the screen through
 * LiveData. One state switches between the loading, empty/error and list layouts, and another
 * covers the delete round trip, which clears the selection and fetches the list again on success.
 * A SelectionTracker shared with the adapter holds the picked items, and its observer keeps the
 * delete button and the FAB in step with the selection.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.selection.DefaultSelectionTracker
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivityRequestChecklistBinding
import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper
import com.calvodex.sdp.ondemand.requests.checklist.adapter.IChecklistInteractionCallback
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistAdapter
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistViewmodel
import com.calvodex.sdp.ondemand.requests.listing.MyItemDetailsLookup
import com.calvodex.sdp.ondemand.requests.listing.MyItemKeyProvider
import com.calvodex.sdp.ondemand.utils.BaseActivity

class RequestChecklistActivity : BaseActivity(), IChecklistInteractionCallback {

    private lateinit var binding: ActivityRequestChecklistBinding
    /**
     * Built in onCreate after the adapter is attached. It is handed to the adapter, and the
     * selection predicate and the observer both read it.
     */
    lateinit var tracker: SelectionTracker<String>

    /**
     * Runs on every selection change, including the clearSelection after a successful delete, so
     * the delete button shows only while something is selected.
     */
    private val trackerObserver = object : SelectionTracker.SelectionObserver<String>() {
        override fun onSelectionChanged() {
            binding.ibDelete.isVisible = tracker.hasSelection()
            updateButtonVisibility()
        }
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the result
     * API requires. Results from the details screen go to RequestChecklistCallback.
     */
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        RequestChecklistCallback(this)
    )

    /**
     * Opens the details screen with the whole checklist, the request id held by the ViewModel and
     * the checklist's own id, and waits for a result through activityLauncher.
     */
    override fun onChecklistClicked(checkList: ChecklistWrapper) {
        val intent =
            Intent(this@RequestChecklistActivity, RequestChecklistDetailsActivity::class.java)
        intent.putExtra("checklist", checkList)
        intent.putExtra("request_or_change_id", viewModel.requestId)
        intent.putExtra("checklist_id", checkList.checklistId)
        activityLauncher.launch(intent)
    }

    /**
     * The FAB shows only while the ViewModel is in deleting mode and nothing is selected. For
     * example, with isDeleting true, 3 items and 1 selected it hides; with 0 items it shows,
     * whatever the selection.
     */
    private fun updateButtonVisibility() {

        if (!viewModel.isDeleting) {
            binding.fab.hide()
            return
        }

        if (adapterLazy.value.itemCount != 0 && tracker.hasSelection()) {
            binding.fab.hide()
        } else {
            binding.fab.show()
        }
    }

    internal val viewModel: RequestChecklistViewmodel by viewModels()

    /**
     * Lazy, so the adapter is created on first access with this activity as its interaction
     * callback.
     */
    internal val adapterLazy = lazy { RequestChecklistAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRequestChecklistBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing extras fail fast here instead of leaving the ViewModel without an id for the
        // fetch below.
        viewModel.requestId = intent.getStringExtra("request_id") ?: throw IllegalArgumentException("Request Id cannot be null.")
        viewModel.requestDisplayId = intent.getStringExtra("request_display_id") ?: throw IllegalArgumentException("Request Display Id cannot be null.")
        // The flag is read from the "request_type" extra and later picks the title icon.
        viewModel.isChecklistFetched = intent.getBooleanExtra("request_type", false)

        viewModel.messageEvent.observe(this, ChecklistActivityCallback(this, 0))
        viewModel.deleteState.observe(this, ::handleDeleteCheckListNetworkState)
        viewModel.checklistItems.observe(
            this,
            ChecklistActivityCallback(this, 1)
        )

        viewModel.networkState.observe(this) {
            handleCheckListNetworkState(it)
        }

        binding.rvChecklist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvChecklist.adapter = adapterLazy.value
        binding.rvChecklist.setHasFixedSize(true)

        binding.swipeRefreshLayout.setOnRefreshListener(RequestChecklistCallback(this))

        // The RecyclerView already has its adapter from above, which the builder needs. String
        // keys are stored with createStringStorage so the selection can go into the saved-state
        // Bundle.
        tracker = SelectionTracker.Builder(
            "request_list_selection",
            binding.rvChecklist,
            MyItemKeyProvider(binding.rvChecklist),
            MyItemDetailsLookup(binding.rvChecklist),
            StorageStrategy.createStringStorage()
        )
            .withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {

                override fun canSelectMultiple(): Boolean = true
                // Nothing can be selected unless isOfflineMode is true. In offline mode any normal
                // key may change state. The sentinel key may only be set to selected again when it
                // is already selected, so it can never be newly selected or deselected.
                override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                    return viewModel.isOfflineMode && (tracker.selection.contains(key) && nextState || key != "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long")
                }
            })
            .build()
        tracker.addObserver(trackerObserver)
        adapterLazy.value.tracker = tracker

        // header title and icon
        binding.tvTitle.text =
            getString(R.string.request_checklist, viewModel.requestDisplayId)
        // The flag taken from the "request_type" extra picks the change icon when true and the
        // request icon otherwise.
        val drawableId = if (viewModel.isChecklistFetched) {
            R.drawable.ic_change_black_24dp
        } else {
            R.drawable.ic_request_black_24dp
        }
        binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
            drawableId,
            0,
            0,
            0
        )

        binding.ibBack.setOnClickListener(ChecklistClickListener(this, 0))

        binding.fab.setOnClickListener(ChecklistClickListener(this, 1))

        binding.ibDelete.setOnClickListener(ChecklistClickListener(this, 2))

        // The ViewModel outlives configuration changes, so a non-null state means a fetch already
        // happened and the list is not loaded again on rotation.
        if (viewModel.networkState.value == null) {
            viewModel.getRequestCheckList(viewModel.requestId, showClProgress = true)
        }
    }

    /**
     * The delete flow uses a blocking progress dialog, separate from the list's loading layout.
     */
    private fun handleDeleteCheckListNetworkState(networkState: NetworkState?) {
        return when (networkState?.status) {
            Status.RUNNING -> {
                showProgress(
                    getString(R.string.deleting_checklist),
                    getString(R.string.wait_while_deleting_checklist)
                )
            }

            Status.SUCCESS -> {
                // Clearing the selection first fires the observer, which hides the delete button
                // before the list is fetched again.
                tracker.clearSelection()
                hideProgress()
                viewModel.getRequestCheckList(
                    viewModel.requestId,
                    showClProgress = true
                )
            }

            Status.NO_NETWORK, Status.FAILED, Status.EMPTY, Status.LOGOUT -> {
                hideProgress()
                // LOGOUT hands its message to handleLogout, and the other failure states only show
                // a short toast.
                if (networkState.status == Status.LOGOUT) {
                    handleLogout(networkState.message, true)
                } else {
                    showToast(networkState.message, Toast.LENGTH_SHORT)
                }
            }

            null -> {}

        }
    }

    /**
     * Switches one of three areas to visible: the loading layout, the empty/error layout, or the
     * list inside the swipe container.
     */
    private fun handleCheckListNetworkState(networkState: NetworkState?) {

        when (networkState?.status) {
            Status.RUNNING -> {
                binding.swipeRefreshLayout.visibility = View.GONE
                binding.layoutLoading.root.visibility = View.VISIBLE
                binding.layoutEmptyMessage.root.visibility = View.GONE
                binding.rvChecklist.visibility = View.GONE

                binding.fab.hide()
            }

            // The three states share one empty/error layout, whose icon and text come from the
            // NetworkState itself. The swipe container stays visible so the user can pull to
            // retry.
            Status.NO_NETWORK, Status.FAILED, Status.EMPTY -> {

                // refresh the buttons when the list is empty
                if (networkState.status == Status.EMPTY) {
                    updateButtonVisibility()
                }
                // hide the button when offline
                if (networkState.status == Status.NO_NETWORK) {
                    binding.fab.hide()
                }

                binding.swipeRefreshLayout.visibility = View.VISIBLE
                binding.layoutLoading.root.visibility = View.GONE
                binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                binding.rvChecklist.visibility = View.GONE

                binding.layoutEmptyMessage.icon.setImageResource(networkState.imageRes)
                binding.layoutEmptyMessage.message.text = networkState.message
                // Stops a pull-to-refresh spinner that may have started this load.
                if (binding.swipeRefreshLayout.isRefreshing) {
                    binding.swipeRefreshLayout.setRefreshing(false)
                }
            }

            Status.LOGOUT -> handleLogout(networkState.message, true)

            // updateButtonVisibility runs after the list is shown, so the FAB reflects the item
            // count and selection of the new data.
            Status.SUCCESS -> {
                binding.swipeRefreshLayout.visibility = View.VISIBLE
                binding.layoutLoading.root.visibility = View.GONE
                binding.layoutEmptyMessage.root.visibility = View.GONE
                binding.rvChecklist.visibility = View.VISIBLE

                updateButtonVisibility()

                if (binding.swipeRefreshLayout.isRefreshing) {
                    binding.swipeRefreshLayout.setRefreshing(false)
                }
            }

            null -> {}
        }
    }

    /**
     * Runs after onCreate, so the tracker restores its selection first, and then the delete button
     * and the FAB are refreshed to match it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (::tracker.isInitialized) tracker.onRestoreInstanceState(savedInstanceState)
        binding.ibDelete.isVisible = tracker.hasSelection()
        updateButtonVisibility()
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the selected keys so onRestoreInstanceState can bring them back.
        if (::tracker.isInitialized) tracker.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }
}
