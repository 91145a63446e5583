/*
 * A bottom sheet lists the users an approval can be delegated to, with search and paged loading,
 * and hands the chosen user to the host for confirmation. newInstance packs the approval's values
 * into the arguments, and onCreate copies them into the view model. onViewCreated sets the title,
 * observes the view model's paging state and approver list, attaches the scroll pager and the
 * search listener, and starts the first load. Loaded lists reach the approver adapter through
 * DelegationSearchCallback, and the footer adapter shows the paging state after the rows.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.approval.adapter.ApproverSelectAdapter
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.approval.viewmodel.SelectUserForApprovalDelegationViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutApprovalDelegateUserSelecterBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * Implements the adapter's listener so that a tapped row reaches onApproverSelected.
 */
class SelectUserForApprovalDelegationBottomSheet : BaseBottomSheetDialogFragment(),
    ApproverSelectAdapter.ApproverSelectListener {

    companion object {
        /**
         * All seven values go into the arguments under the keys onCreate reads back, for example
         * isEmergency under "is_emergency"; a missing string key makes onCreate throw
         * IllegalArgumentException.
         */
        fun newInstance(
            approvalType: String,
            moduleId: String,
            isEmergency: Boolean,
            isServiceRequest: Boolean,
            approvalLevelId: String,
            approvalId: String,
            moduleDisplayId: String
        ): SelectUserForApprovalDelegationBottomSheet {
            return SelectUserForApprovalDelegationBottomSheet().apply {
                arguments = bundleOf(
                    "approvalType" to approvalType,
                    "moduleId" to moduleId,
                    "approvalLevelId" to approvalLevelId,
                    "approvalId" to approvalId,
                    "moduleDisplayId" to moduleDisplayId,
                    "isServiceRequest" to isServiceRequest,
                    "is_emergency" to isEmergency
                )
            }

        }


    }

    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in onViewCreated and in
     * the view-lifecycle state observer depend on that window.
     */
    var binding: LayoutApprovalDelegateUserSelecterBinding? = null

    private lateinit var moduleDisplayId: String
    private var isServiceRequest = false
    private var isEmergency = false
    /**
     * Set by the host; when it is null, picking a user only closes the sheet.
     */
    var confirmationDialog:IShowConfirmationDialogBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogFragment)
        // The four strings go into the view model, where onApproverSelected reads them back with
        // !!; the display id and both flags stay on the fragment for the title, and a missing flag
        // reads as false.
        requireArguments().let { bundle ->
            val approvalType = bundle.getString("approvalType")
                ?: throw IllegalArgumentException("Approval Type cannot be null.")
            viewModel.listType = approvalType
            val searchText = bundle.getString("moduleId")
                ?: throw IllegalArgumentException("Request or Change or Release or Purchase Order Id cannot be null")
            viewModel.searchCache = searchText
            val tokenText = bundle.getString("approvalLevelId")
                ?: throw IllegalArgumentException("Approval Level Id cannot be null")
            viewModel.tokenCache = tokenText
            val portal = bundle.getString("approvalId")
                ?: throw IllegalArgumentException("Approval Id cannot be null")
            viewModel.portalCache = portal
            moduleDisplayId = bundle.getString("moduleDisplayId")
                ?: throw IllegalArgumentException("Approval Display Value cannot be null")
            isServiceRequest = bundle.getBoolean("isServiceRequest")
            isEmergency = bundle.getBoolean("is_emergency")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LayoutApprovalDelegateUserSelecterBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Created on first access and scoped to this fragment, so onCreate can use it even though it
     * is declared further down.
     */
    val viewModel by viewModels<SelectUserForApprovalDelegationViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            titleText.text = getString(R.string.select_user_approval_title, moduleDisplayId)
            titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                when {
                    viewModel.listType == "requests" -> if (isServiceRequest) R.drawable.ic_service_request else R.drawable.ic_request_module_logo
                    viewModel.listType == "releases" -> if (isEmergency) R.drawable.ic_emergency_release else R.drawable.ic_normal_change_or_release
                    viewModel.listType == "purchase_orders" -> R.drawable.ic_prompt_po_text_logo
                    else -> if (isEmergency) R.drawable.ic_deny_emergency else R.drawable.ic_approve_marked
                }, 0, 0, 0
            )
        }

        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            binding!!.apply {
                // A null state leaves the views untouched.
                if (state == null) return@apply
                when (state.status) {
                    PaginationStatus.RUNNING -> {
                        // A search reload keeps the current list visible and spins only the search
                        // view, while any other running load hides the list behind the full
                        // loader.
                        if (state.isFromSearch) {
                            searchView.setLoading(true)
                            loading.root.isVisible = false
                            recyclerView.isVisible = true
                        } else {
                            searchView.setLoading(false)
                            loading.root.isVisible = true
                            recyclerView.isVisible = false
                        }
                        emptyMessage.root.isVisible = false
                    }
                    PaginationStatus.LOADMORE, PaginationStatus.SUCCESS -> {
                        searchView.setLoading(false)
                        recyclerView.isVisible = true
                        loading.root.isVisible = false
                        emptyMessage.root.isVisible = false
                        // The footer receives the state as its single row, so it can draw the
                        // paging state below the approvers.
                        footerAdapter.submitList(mutableListOf(state))
                    }
                    // A failed next page reports its message in a dialog from the host activity and
                    // leaves the list, loader and empty view as they were.
                    PaginationStatus.FAILED_LOADMORE -> {
                        searchView.setLoading(false)
                        (activity as BaseActivity).showErrorMessage(state.message, false)
                    }
                    else -> {
                        searchView.setLoading(false)
                        emptyMessage.root.isVisible = true
                        loading.root.isVisible = false
                        recyclerView.isVisible = false
                        emptyMessage.apply {
                            message.text = state.message
                            icon.setImageResource(state.imageRes)
                        }
                    }
                }
            }
        }

        // Each emitted list goes to the callback's invoke, which replaces the adapter's rows.
        viewModel.approversLiveData.observe(this, DelegationSearchCallback(this, 1)::invoke)
        binding!!.recyclerView.apply {
            adapter = concatAdapter
            addOnScrollListener(object : PaginationScrollListener(layoutManager as LinearLayoutManager) {
                override fun hasMorePages(): Boolean = viewModel.hasMorePages
                override fun isLoading(): Boolean {
                    val status = viewModel.stateLiveData.value?.status
                    // Reporting RUNNING or LOADMORE as loading stops the pager from requesting
                    // another page while a fetch is still in flight.
                    return status == PaginationStatus.RUNNING || status == PaginationStatus.LOADMORE
                }

                override fun loadNextPage() {
                    // The next page starts one past the loaded rows, so with 20 approvers shown
                    // this asks for 21 with true; first-page loads pass 0 with false.
                    viewModel.getUsersListForApprovalDelegation(
                        viewModel.searchText, approverAdapter.itemCount + 1, true
                    )
                }
            })
        }
        binding!!.searchView.apply {
            queryHint = getString(R.string.search_users)
            // Typing goes through onQueryTextChange, which ignores blank text.
            setOnQueryTextListener(DelegationSearchCallback(this@SelectUserForApprovalDelegationBottomSheet, 0)::onQueryTextChange)
        }

        // A fetch starts only when no state exists yet, so a recreated view reuses what the view
        // model already holds.
        if(viewModel.stateLiveData.value == null) {
            viewModel.getUsersListForApprovalDelegation(viewModel.searchText, 0, false)
        }
    }

    /**
     * The picked approver goes to the host for confirmation with this sheet's approval, and the
     * sheet closes. Both host calls are made (as MultiActionClickListener 14 does): each host
     * opens the dialog from the one it implements.
     */
    override fun onApproverSelected(approver: DelegateApproverListResponse.Approver) {
        confirmationDialog?.showRevokeConfirmation(approver)
        // The !! reads depend on onCreate having stored all three values from the required
        // arguments.
        confirmationDialog?.showDelegateConfirmation(
            approver, viewModel.listType, viewModel.searchCache!!, viewModel.tokenCache!!, viewModel.portalCache!!
        )
        dismiss()
    }

    /**
     * Left public because DelegationSearchCallback submits lists to it.
     */
    val approverAdapter = ApproverSelectAdapter(this)
    /**
     * The retry builds the same request as the scroll pager, starting one past the loaded rows.
     */
    private val footerAdapter =
        RecyclerViewFooterAdapter(false) {
            // Retries loading the next page from the footer
            viewModel.getUsersListForApprovalDelegation(viewModel.searchText, approverAdapter.itemCount + 1, true)
        }
    /**
     * Puts the footer row after every approver row.
     */
    private val concatAdapter by lazy { ConcatAdapter(approverAdapter, footerAdapter) }

}

/**
 * One object serves both as the approver-list observer (invoke) and as the search-text listener,
 * and it acts on the sheet it holds.
 */
private class DelegationSearchCallback(
    private val bottomSheet: SelectUserForApprovalDelegationBottomSheet,
    private val type: Int
)  : Function1<List<Any>, Unit>,
    SearchView.OnQueryTextListener{
    override fun invoke(approvers: List<Any>) {
        // The loaded approvers replace the adapter's rows; a fresh first page then scrolls back to
        // the top.
        @Suppress("UNCHECKED_CAST")
        bottomSheet.approverAdapter.submitList(
            approvers as List<DelegateApproverListResponse.Approver>,
            ApprovalActionRunnable(bottomSheet, 2)
        )
    }

    /**
     * A null query becomes "", and the search restarts from the first page with 0 and false.
     * Returning true marks the submit as handled.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        bottomSheet.apply {
            viewModel.searchText = query.orEmpty()
            viewModel.getUsersListForApprovalDelegation(viewModel.searchText, 0, false)
        }
        return true
    }

    /**
     * Null or blank text leaves searchText and the list unchanged, so clearing the box does not
     * reload.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        newText?.let {
            bottomSheet.apply {
                if (it.isNotBlank()) {
                    val state = viewModel.stateLiveData.value
                    viewModel.searchText = it
                    // While a load is running, the untrimmed text is fetched at once from the
                    // first page. Otherwise the trimmed text is pushed to searchSubject, so typing
                    // " ann " stores " ann " in searchText but emits "ann".
                    if (state?.status == PaginationStatus.RUNNING) {
                        viewModel.getUsersListForApprovalDelegation(it, 0, false)
                    } else {
                        viewModel.searchSubject.onNext(it.trim())
                    }
                }
            }
        }
        return true
    }

}
