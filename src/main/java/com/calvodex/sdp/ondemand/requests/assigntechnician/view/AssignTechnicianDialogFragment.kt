/*
 * Lets the user pick a group, an optional site and a technician for a request, then assigns the
 * request. Arguments from newInstance seed AssignTechnicianViewModel once. From then on the view
 * model holds the choices, the technician pages and the assign state, and this dialog renders its
 * LiveData. The group and site come back from child pickers, which an attach listener registered
 * in onCreate wires to the view model or to this dialog. A site change or any search change
 * reloads technicians from the first page, shown in a ConcatAdapter of technician rows and a
 * footer whose retry asks for the next page.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.DialogAssignTechnicianBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist.IPickListInterface
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListPaginationBottomSheet
import com.calvodex.sdp.ondemand.requests.assigntechnician.adapter.AssignTechnicianListAdapter
import com.calvodex.sdp.ondemand.requests.assigntechnician.adapter.IonTechnicianClicked
import com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel.AssignTechnicianViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * Assigns a request to a group and a technician (and a site when the template has one). The
 * group comes from GroupsBottomSheetFragment, which shares this dialog's view model; the site from
 * the site picker; the technicians of the chosen group are listed and searched here.
 */
class AssignTechnicianDialogFragment : BaseDialogFragment(), IonTechnicianClicked, IPickListInterface {

    /**
     * Holds the views only between onCreateView and onDestroyView, and is null outside that span;
     * the state handlers return early when it is null.
     */
    var binding: DialogAssignTechnicianBinding? = null

    val viewModel: AssignTechnicianViewModel by viewModels()

    /**
     * Its itemCount, not the concat adapter's, gives the next page's start index, so the footer
     * row is never counted.
     */
    val technicianListAdapter = AssignTechnicianListAdapter(this)

    /** Its retry loads the next page of technicians. */
    val footerAdapter = RecyclerViewFooterAdapter(false) { loadTechnicians() }

    private val concatAdapter by lazy { ConcatAdapter(technicianListAdapter, footerAdapter) }

    /**
     * The current search text; a site change and each next page reuse it so results stay filtered.
     */
    var searchQuery: String = ""

    var showSite = false
    var isGroupMandatory = false
    var isTechnicianMandatory = false

    /**
     * Called with the request id once the assign succeeds, just before the dialog is dismissed.
     */
    private var requestAssignedListener: IonRequestAssigned? = null

    fun setRequestAssignedListener(listener: IonRequestAssigned) {
        requestAssignedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style must be set before the dialog is built, so it comes first in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullscreenDialog)
        // Registered before super.onCreate so restored pickers are wired again after recreation.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is GroupsBottomSheetFragment -> fragment.assignTechnicianViewModel = viewModel
                is PickListPaginationBottomSheet -> fragment.listener = this
            }
        }
        super.onCreate(savedInstanceState)
        // requireArguments throws if the dialog was created without newInstance.
        val args = requireArguments()
        showSite = args.getBoolean(SHOW_SITE)
        isGroupMandatory = args.getBoolean(IS_GROUP_MANDATORY)
        isTechnicianMandatory = args.getBoolean(IS_TECHNICIAN_MANDATORY)
        // The request's current values are taken only once; the view model keeps the choices
        // made since across recreation.
        if (savedInstanceState == null) {
            viewModel.requestId = args.getString(REQUEST_ID)
                ?: throw IllegalArgumentException("Request Id cannot be null")
            val groupId = args.getString(GROUP_ID)
            val groupName = args.getString(GROUP_NAME)
            // A group is taken only when both its id and name were passed; otherwise the view
            // model's group stays unset and no group is shown.
            if (groupId != null && groupName != null) {
                viewModel.selectedGroup = SDPObject(groupId, groupName)
                viewModel.selectedGroupName = groupName
            }
            viewModel.selectedTechnicianId = args.getString(TECHNICIAN_ID)
            val siteId = args.getString(SITE_ID)
            val siteName = args.getString(SITE_NAME)
            if (siteId != null && siteName != null) {
                viewModel.selectedSite = SDPObject(siteId, siteName)
                // The site is kept both as the picked object and in the form the view model uses
                // for queries.
                viewModel.site = viewModel.selectedSite?.toSDPSiteObject()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return DialogAssignTechnicianBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the destroyed view tree from being held by this
        // fragment.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window background is made transparent so only the layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val binding = binding!!
        binding.tvTitle.text = requireArguments().getString(REQUEST_DISPLAY_ID).orEmpty()
        binding.tilSite.isVisible = showSite
        binding.tilSite.editText?.setText(viewModel.selectedSite?.name)
        val selectedGroup = viewModel.selectedGroup
        // An id of "-1" means no group, matching fetchTechnicians and the belongingGroup mapping
        // below.
        if (selectedGroup?.id != null && selectedGroup.id != "-1") {
            binding.tilGroup.editText?.setText(selectedGroup.name)
            binding.technicianHeader.text = getString(R.string.technicians_of_group)
        } else {
            binding.tilGroup.editText?.setText(getString(R.string.no_group_selected))
            binding.technicianHeader.text = getString(R.string.select_technician)
        }
        binding.tvTechnician.text = viewModel.selectedTechnician?.name

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = concatAdapter

        // Each control gets an AssignTechnicianClickListener that is handed this dialog and a
        // number telling the controls apart.
        binding.btnCancel.setOnClickListener(AssignTechnicianClickListener(this, 0))
        binding.tilGroup.editText?.setOnClickListener(AssignTechnicianClickListener(this, 1))
        binding.tilSite.editText?.setOnClickListener(AssignTechnicianClickListener(this, 2))
        binding.btnAssign.setOnClickListener(AssignTechnicianClickListener(this, 3))
        // The technician label gives way to the search field while it is open.
        binding.searchView.setOnSearchClickListener(AssignTechnicianClickListener(this, 4))
        // Returning false lets SearchView carry out its own close handling after the label is
        // shown again.
        binding.searchView.setOnCloseListener {
            binding.tvTechnician.visibility = View.VISIBLE
            false
        }
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // The query has already been applied by onQueryTextChange, so a submit only drops
                // focus.
                binding.searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every change, including clearing the text to empty, reloads from the first page
                // rather than loading more.
                searchQuery = newText.orEmpty()
                fetchTechnicians(viewModel.selectedGroup?.id, 1, searchQuery, false)
                return true
            }
        })

        with(viewModel) {
            // A group picked in the groups sheet arrives here; null means no group matched.
            belongingGroup.observe(viewLifecycleOwner) { group ->
                val picked = (group as? RequestListResponse.Request.Group)?.let {
                    SDPObject(it.id ?: "-1", it.name.orEmpty())
                }
                AssignTechnicianCallback(this@AssignTechnicianDialogFragment, 0).invoke(picked)
            }
            technicianList.observe(viewLifecycleOwner) {
                // The observed list is copied into a new ArrayList before it is handed on.
                AssignTechnicianCallback(this@AssignTechnicianDialogFragment, 2).invoke(ArrayList(it))
                AssignTechnicianCallback(this@AssignTechnicianDialogFragment, 1).invoke(null)
            }
            toastMessage.observe(viewLifecycleOwner) {
                AssignTechnicianCallback(this@AssignTechnicianDialogFragment, 3).invoke(it)
            }
            technicianState.observe(viewLifecycleOwner, ::handleTechnicianState)
            assignState.observe(viewLifecycleOwner, ::handleAssignState)
            // The first page is fetched only when the view model has no technician state yet. A
            // dialog recreated after rotation keeps its loaded list and does not fetch it again.
            if (technicianState.value == null) {
                fetchTechnicians(selectedGroup?.id, 1, searchQuery, false)
            }
        }
    }

    /**
     * Loads one page of the technicians of the group; "-1" or no id lists the technicians without
     * a group. The group's name is what the server filters on.
     */
    fun fetchTechnicians(groupId: String?, startIndex: Int, searchText: String, isLoadMore: Boolean) {
        // The name comes from selectedGroupName, not from an argument, so the view model must hold
        // the name of the group whose id is passed.
        val groupName = if (groupId == null || groupId == "-1") null else viewModel.selectedGroupName
        viewModel.getTechnicians(groupName, startIndex, searchText, isLoadMore)
    }

    /** Loads the page after the technicians already listed. */
    fun loadTechnicians() {
        // The next start index is one past the rows already listed: with 50 technicians shown, the
        // request starts at 51.
        fetchTechnicians(viewModel.selectedGroup?.id, technicianListAdapter.itemCount + 1, searchQuery, true)
    }

    private fun handleTechnicianState(state: PaginationNetworkState?) {
        val binding = binding ?: return
        when (state?.status) {
            null -> {}
            PaginationStatus.RUNNING -> binding.progressBar.isVisible = true
            // LOADMORE and FAILED_LOADMORE go to the footer as a one-item list, so the footer
            // shows the paging progress or its retry while the main progress bar stays hidden.
            PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                binding.progressBar.isVisible = false
                footerAdapter.submitList(mutableListOf(state))
            }
            // On LOGOUT the reason is shown and the dialog is closed.
            PaginationStatus.LOGOUT -> {
                binding.progressBar.isVisible = false
                showToast(state.message)
                dismiss()
            }
            else -> {
                binding.progressBar.isVisible = false
                // An empty or failed first page says why in a toast and leaves the list empty.
                if (state.status != PaginationStatus.SUCCESS) showToast(state.message)
            }
        }
    }

    private fun handleAssignState(state: NetworkState?) {
        val binding = binding ?: return
        when (state?.status) {
            null -> {}
            // The Assign button stays disabled while the request runs, so it cannot be sent twice.
            Status.RUNNING -> {
                binding.progressBar.isVisible = true
                binding.btnAssign.isEnabled = false
            }
            Status.SUCCESS -> {
                binding.progressBar.isVisible = false
                requestAssignedListener?.onRequestAssigned(viewModel.requestId)
                dismiss()
            }
            else -> {
                binding.progressBar.isVisible = false
                binding.btnAssign.isEnabled = true
                if (state.status == Status.LOGOUT) {
                    showToast(state.message)
                    dismiss()
                }
            }
        }
    }

    /**
     * Both the technician and its id are kept, and the adapter is told which row to mark as
     * selected.
     */
    override fun onTechnicianClicked(technician: RequestListResponse.Request.Technician) {
        viewModel.selectedTechnician = technician
        viewModel.selectedTechnicianId = technician.id
        technicianListAdapter.selectTechnician(technician.id)
        binding?.tvTechnician?.text = technician.name
    }

    /** The site picker's answer: the technicians are then listed for the new site. */
    override fun onSdpObjectPicked(sdpObject: SDPObjectFaFr?, tag: String) {
        // Only the "site" tag is answered; picks with any other tag are ignored.
        if (tag != "site") return
        viewModel.selectedSite = sdpObject
        viewModel.site = sdpObject?.toSDPSiteObject()
        binding?.tilSite?.editText?.setText(sdpObject?.name)
        // The previous site's technicians are cleared before the new first page is requested.
        technicianListAdapter.submitList(null)
        fetchTechnicians(viewModel.selectedGroup?.id, 1, searchQuery, false)
    }

    // The site picker answers only through onSdpObjectPicked; the other pick kinds are not offered
    // by this dialog.
    override fun onUdfPicked(item: RequestListResponse.Request.UdfData?, tag: String) {}

    override fun onReferencePicked(item: RequestUdfReferenceEntity?, tag: String, id: String, isViewOnly: Boolean) {}

    override fun onStringPicked(string: String, tag: String) {}

    companion object {
        private const val REQUEST_ID = "request_id"
        private const val REQUEST_DISPLAY_ID = "request_display_id"
        private const val GROUP_ID = "group_id"
        private const val GROUP_NAME = "group_name"
        private const val TECHNICIAN_ID = "technician_id"
        private const val SITE_ID = "site_id"
        private const val SITE_NAME = "site_name"
        private const val IS_SERVICE_REQUEST = "is_service_request"
        private const val SHOW_SITE = "show_site"
        private const val IS_GROUP_MANDATORY = "is_group_mandatory"
        private const val IS_TECHNICIAN_MANDATORY = "is_technician_mandatory"

        /**
         * Missing values are stored as null. onCreate uses a group or a site only when both its id
         * and name are present.
         */
        fun newInstance(
            requestId: String,
            requestDisplayId: String?,
            groupId: String?,
            groupName: String?,
            technicianId: String?,
            siteId: String?,
            siteName: String?,
            isServiceRequest: Boolean,
            showSite: Boolean,
            isGroupMandatory: Boolean,
            isTechnicianMandatory: Boolean
        ): AssignTechnicianDialogFragment = AssignTechnicianDialogFragment().apply {
            arguments = bundleOf(
                REQUEST_ID to requestId,
                REQUEST_DISPLAY_ID to requestDisplayId,
                GROUP_ID to groupId,
                GROUP_NAME to groupName,
                TECHNICIAN_ID to technicianId,
                SITE_ID to siteId,
                SITE_NAME to siteName,
                IS_SERVICE_REQUEST to isServiceRequest,
                SHOW_SITE to showSite,
                IS_GROUP_MANDATORY to isGroupMandatory,
                IS_TECHNICIAN_MANDATORY to isTechnicianMandatory
            )
        }
    }
}
