/*
 * Lets the user pick checklist templates for a request and associate them with it, then closes
 * with RESULT_OK once that succeeds. Templates load page by page from the view model into a
 * ConcatAdapter: the template rows come first and a footer row follows. The footer and the scroll
 * listener both ask for the next page. Two LiveData streams drive the screen. The pagination state
 * switches between the loading, list and empty views, and the association state shows a progress
 * dialog and, on failure, a dialog or toast. Selection changes are written back into the view
 * model's checklist list and change the header text.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivityAssociateChecklistBinding
import com.calvodex.sdp.ondemand.requests.checklist.adapter.ChecklistTemplateAdapter
import com.calvodex.sdp.ondemand.requests.checklist.adapter.IChecklistTemplateInteraction
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.AssociateChecklistViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class AssociateChecklistActivity : BaseActivity(), IChecklistTemplateInteraction {

    /**
     * Obtained through viewModels(), so it outlives configuration changes and keeps its pagination
     * state; the check before the first fetch in onCreate depends on that.
     */
    private val viewModel: AssociateChecklistViewModel by viewModels()
    lateinit var binding: ActivityAssociateChecklistBinding

    private val templateAdapter by lazy {
        ChecklistTemplateAdapter(
            interaction = this
        )
    }
    /**
     * The footer's callback asks for the next page, the same action the scroll listener triggers.
     */
    private val footerAdapter = RecyclerViewFooterAdapter(false) { getChecklistTemplates(true) }
    /**
     * The template rows come first and the footer row comes after them, so the footer always sits
     * at the end of the list.
     */
    private val concatAdapter = ConcatAdapter(templateAdapter, footerAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAssociateChecklistBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The caller must supply both id extras, or the activity throws in onCreate and never
        // shows.
        viewModel.requestId = intent.getStringExtra("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null.")

        viewModel.displayId = intent.getStringExtra("request_display_id")
            ?: throw IllegalArgumentException("Request Display Id cannot be null.")

        // Only chooses the header's start icon in updateHeader; a missing extra counts as false.
        viewModel.isRefreshing = intent.getBooleanExtra("request_type", false)

        updateHeader()

        binding.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.addOnScrollListener(object : PaginationScrollListener(binding.recyclerView.layoutManager as LinearLayoutManager) {
            override fun hasMorePages(): Boolean =
                viewModel.hasMoreRows
            // Blocks a new page request while a first load or a load-more is already running, so
            // fast scrolling cannot issue the same page twice.
            override fun isLoading(): Boolean =
                viewModel.paginationState.value?.status == PaginationStatus.RUNNING || viewModel.paginationState.value?.status == PaginationStatus.LOADMORE

            override fun loadNextPage() {
                getChecklistTemplates(true)
            }
        })
        binding.recyclerView.adapter = concatAdapter

        viewModel.associationEvent.observe(this, ::handleAssociateChecklistNetworkState)

        viewModel.paginationState.observe(this, ::handleCheckListTemplatePaginationNetworkState)

        // A null list is shown as an empty one, so the adapter never receives null.
        viewModel.checklists.observe(this) { data ->
            templateAdapter.submitList(data ?: arrayListOf())
        }

        binding.closeButton.setOnClickListener { onBackPressed() }
        binding.saveButton.setOnClickListener {
            viewModel.associateTemplates()
        }

        // Fetches only when no pagination state exists yet, which happens on first creation; a
        // recreated activity reuses the view model's data instead of requesting it again.
        if (viewModel.paginationState.value == null) {
            getChecklistTemplates(false)
        }
    }

    private fun handleAssociateChecklistNetworkState(state: NetworkState?) {
        // Null states are ignored.
        state ?: return
        when (state.status) {
            Status.RUNNING -> {
                showProgressDialog(getString(R.string.please_wait), getString(R.string.associating_checklist))
            }

            Status.SUCCESS -> {
                hideProgressDialog()
                // Sets RESULT_OK before finishing so the caller knows the association succeeded.
                setResult(RESULT_OK)
                finish()
            }

            Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                hideProgressDialog()
                val message = state.message
                // Server-side failures and empty results get a dialog that the user must dismiss,
                // with a generic text when there is no message. A missing network only gets a
                // short toast.
                if (state.status != Status.NO_NETWORK) {
                    // alert dialog theme
                    MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
                        .setMessage(message ?: getString(R.string.something_went_wrong_error))
                        .setCancelable(false)
                        .setPositiveButton(R.string.label_ok) { _, _ -> }
                        .show()
                } else {
                    showMessage(message, Toast.LENGTH_SHORT)
                }
            }

            Status.LOGOUT -> handleLogout(state.message, true)
        }
    }

    private fun handleCheckListTemplatePaginationNetworkState(state: PaginationNetworkState?) {
        state ?: return
        when (state.status) {
            // A first-page load shows the loading view over the list and hides save until some
            // templates exist.
            PaginationStatus.RUNNING -> {
                binding.loadingState.rootView.isVisible = true
                binding.emptyState.rootView.isVisible = false
                binding.recyclerView.isVisible = true
                binding.saveButton.isVisible = false
            }

            PaginationStatus.SUCCESS -> {
                binding.loadingState.rootView.isVisible = false
                binding.emptyState.rootView.isVisible = false
                binding.recyclerView.isVisible = true
                binding.saveButton.isVisible = true
                // The footer adapter takes a one-item list holding the current state, so it can
                // draw its row for this state.
                footerAdapter.submitList(mutableListOf(state))
            }

            // A first page that is empty or fails replaces the whole list with the empty view,
            // using the state's message and image.
            PaginationStatus.EMPTY, PaginationStatus.FAILED, PaginationStatus.NO_NETWORK -> {
                binding.recyclerView.isVisible = false
                binding.loadingState.rootView.isVisible = false
                binding.emptyState.rootView.isVisible = true
                binding.emptyState.message.text = state.message
                binding.saveButton.isVisible = false
                binding.emptyState.icon.setImageResource(state.imageRes)
            }

            // Load-more states keep the list and save button visible; only the footer row changes.
            PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                footerAdapter.submitList(mutableListOf(state))
                binding.emptyState.rootView.isVisible = false
                binding.saveButton.isVisible = true
                binding.recyclerView.isVisible = true
                binding.loadingState.rootView.isVisible = false
            }

            PaginationStatus.LOGOUT -> handleLogout(state.message, true)
        }
    }

    /**
     * Opens the template's details for this request; a null description is passed as an empty
     * string.
     */
    override fun onChecklistClicked(data: RequestChecklistResponse.Checklists) {
        Intent(this@AssociateChecklistActivity, ChecklistTemplateDetailsActivity::class.java).apply {
            putExtra("request_id", viewModel.requestId)
            putExtra("title", data.name)
            putExtra("description", data.description ?: "")
            putExtra("checklist_template_id", data.id)
        }.also {
            startActivity(it)
        }
    }

    // Next page starts after the templates already shown
    private fun getChecklistTemplates(isLoadMore: Boolean) {
        // With 20 templates shown this passes 21; on the first load the list is empty, so it
        // passes 1.
        viewModel.getChecklistTemplateForAssociation(templateAdapter.itemCount + 1, isLoadMore)
    }

    private fun updateHeader() {
        // With no selection the plain header is used; with 3 selected, the plural resource for 3
        // receives the display id and the count.
        binding.headerText.text = if (viewModel.getSelectedCount() == 0)
            resources.getString(R.string.associate_checklist_header, viewModel.displayId)
        else
            resources.getQuantityString(R.plurals.count_checklist_selected_for, viewModel.getSelectedCount(), viewModel.displayId, viewModel.getSelectedCount())

        val startDrawable = if (viewModel.isRefreshing) R.drawable.rotate_reload_icon else R.drawable.search_icon
        binding.headerText.setCompoundDrawablesWithIntrinsicBounds(startDrawable, 0, 0, 0)
    }

    /**
     * Changes the matching item inside the current list, then assigns that list back so the
     * LiveData observers run again and resubmit it to the adapter. An unknown id or a null list
     * leaves the data as it is, but the header is still refreshed.
     */
    override fun onTemplateSelectionChanged(id: String, isSelected: Boolean) {
        val checklists = viewModel.checklists.value
        checklists?.find { it.id == id }?.isSelected = isSelected
        viewModel.checklists.value = checklists
        updateHeader()
    }
}
