/*
 * Shows a searchable, paged list of groups in a full-screen bottom sheet and writes the picked
 * group back into an AssignTechnicianViewModel shared with its caller. The view model owns the
 * data: its groupState drives handleNetworkState, its groupList feeds the list adapter, and
 * fetchGroups asks it for the next page, triggered by scrolling to the end or by the footer's
 * retry. Closing the sheet clears groupState so the next opening loads page one again.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.DialogFragmentPickListBinding
import com.calvodex.sdp.ondemand.requests.assigntechnician.adapter.GroupListAdapter
import com.calvodex.sdp.ondemand.requests.assigntechnician.adapter.IonGroupListInteraction
import com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel.AssignTechnicianViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.Constants
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class GroupsBottomSheetFragment : BaseBottomSheetDialogFragment(), IonGroupListInteraction {
    private var binding: DialogFragmentPickListBinding? = null
    /**
     * Not assigned here; it must be set before onViewCreated runs, or the first access throws.
     */
    lateinit var assignTechnicianViewModel: AssignTechnicianViewModel
    lateinit var groupListAdapter: GroupListAdapter

    /**
     * Id of the group already chosen, taken from the group_id argument and handed to the adapter
     * as its selected id.
     */
    private var groupId: String? = null

    /**
     * Its retry action calls fetchGroups, which uses the current list size and search text to
     * request the next page again.
     */
    val footerAdapter: RecyclerViewFooterAdapter =
        RecyclerViewFooterAdapter(alwaysShow = false) {
            fetchGroups()
        }

    /**
     * Lazy because groupListAdapter is only assigned in onViewCreated; it must not be read before
     * that, which is why the list's adapter is set after the assignment.
     */
    private val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(groupListAdapter, footerAdapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.groupId = it.getString("group_id")
        }
        setStyle(STYLE_NORMAL, R.style.Theme_SDPOnDemand_FullScreenBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DialogFragmentPickListBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.pickListTitleText.text = getString(R.string.title_groups)
        binding!!.pickListSearchView.queryHint = getString(R.string.search_group_hint)

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding!!.pickListRecyclerView.layoutManager = linearLayoutManager
        groupListAdapter = GroupListAdapter(
            ionGroupListInteraction = this,
            selectedId = groupId
        )

        binding!!.pickListRecyclerView.adapter = concatAdapter

        binding!!.pickListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = linearLayoutManager.childCount
                // itemCount spans both concatenated adapters, so a footer row counts toward the
                // minimum of 50 checked below.
                val totalItemCount = linearLayoutManager.itemCount
                with(assignTechnicianViewModel) {
                    // No request while a first load or a page load is in flight, so repeated
                    // scroll events do not fetch the same page twice.
                    if (groupState.value?.status != PaginationStatus.RUNNING && groupState.value?.status != PaginationStatus.LOADMORE) {
                        if (hasMoreGroups) {
                            // Load the next page once the list is scrolled to its end
                            if (firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem >= 0 && totalItemCount >= 50) {
                                fetchGroups()
                            }
                        }
                    }
                }
            }
        })
        assignTechnicianViewModel.apply {
            groupState.observe(viewLifecycleOwner, ::handleNetworkState)
            groupList.observe(viewLifecycleOwner) {
                groupListAdapter.submitList(it)
            }
        }

        binding!!.pickListSearchView.setOnQueryTextListener { query ->
            with(assignTechnicianViewModel) {
                // Clearing the query reloads the plain list from offset 1; any text starts a
                // search from offset 1.
                if (query.isNullOrEmpty()) getGroupList(1, false) else searchGroupList(1, query)
            }
        }

        with(assignTechnicianViewModel) {
            // Page one is requested only when no state exists; a state still present is shown as
            // it is.
            if (groupState.value == null) {
                getGroupList(1, false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting to null makes the check in onViewCreated load page one the next time a sheet
        // opens with this view model.
        assignTechnicianViewModel.groupState.value = null
    }

    // Handles the pagination network states
    private fun handleNetworkState(networkState: PaginationNetworkState?) {
        when (networkState?.status) {
            PaginationStatus.RUNNING -> {
                with(binding!!) {
                    loading.root.visibility = View.VISIBLE
                    pickListRecyclerView.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                }
            }

            // These three states hide the list and show the empty view with the state's own icon
            // and message.
            PaginationStatus.EMPTY, PaginationStatus.FAILED, PaginationStatus.NO_NETWORK -> {
                with(binding!!) {
                    loading.root.visibility = View.GONE
                    pickListRecyclerView.visibility = View.GONE
                    emptyMessage.root.visibility = View.VISIBLE

                    val iconResId = networkState!!.imageRes
                    emptyMessage.icon.setImageResource(iconResId)
                    emptyMessage.message.text = networkState.message
                }
            }

            // The list stays visible and the state becomes the footer adapter's single row.
            PaginationStatus.FAILED_LOADMORE, PaginationStatus.LOADMORE -> {
                with(binding!!) {
                    loading.root.visibility = View.GONE
                    pickListRecyclerView.visibility = View.VISIBLE
                    emptyMessage.root.visibility = View.GONE
                }
                footerAdapter.submitList(mutableListOf(networkState))
            }

            PaginationStatus.SUCCESS -> {
                with(binding!!) {
                    loading.root.visibility = View.GONE
                    pickListRecyclerView.visibility = View.VISIBLE
                    emptyMessage.root.visibility = View.GONE
                    // The footer is updated only when groups exist, so an empty successful result
                    // leaves it unchanged.
                    if (groupListAdapter.itemCount > 0) {
                        footerAdapter.submitList(mutableListOf(networkState))
                    }
                }
            }

            // The host is cast with as, so an activity that is not a BaseActivity throws
            // ClassCastException; the logout is forced.
            PaginationStatus.LOGOUT -> {
                with(binding!!) {
                    loading.root.visibility = View.GONE
                    pickListRecyclerView.visibility = View.VISIBLE
                    emptyMessage.root.visibility = View.GONE
                }
                (activity as BaseActivity).showLogoutDialog(
                    networkState!!.message, forceLogout = true
                )
            }

            // No state yet, or the one reset in onDestroy, leaves the views unchanged.
            null -> {}
        }
    }

    fun fetchGroups() {
        val currentGroupList = assignTechnicianViewModel.groupList.value ?: emptyList()
        // Offset is the 1-based position of the next group to request, and the NO_TECHNICIAN_GROUP
        // entry is not counted: 50 fetched groups give 51 whether the list holds 50 rows or 51
        // with that entry.
        val offset = if (currentGroupList.contains(Constants.NO_TECHNICIAN_GROUP)) {
            currentGroupList.size
        } else currentGroupList.size + 1

        val searchText = binding!!.pickListSearchView.query
        // With no search text the next page of the plain list is requested; otherwise the next
        // page of the current search.
        if (searchText == "") {
            assignTechnicianViewModel.getGroupList(offset, true)
        } else {
            assignTechnicianViewModel.searchGroupList(offset, searchText)
        }
    }

    /**
     * A tapped group other than the one the sheet opened with becomes the shared view model's
     * group, posted where the assign screen takes its group from; the sheet then closes.
     */
    fun onGroupSelected(selectedId: String?, group: RequestListResponse.Request.Group) {
        if (group.id != selectedId) {
            assignTechnicianViewModel.selectedGroupName = group.name
            assignTechnicianViewModel.belongingGroup.value = group
        }
        dismiss()
    }
}
