/*
 * Shows a bottom sheet that lists the statuses for one request and handles the user's pick. The
 * fragment reads its settings from the arguments bundle built by newInstance, asks
 * RequestStatusChooserViewModel for the statuses, and fills StatusListAdapter with them. A click
 * in the adapter calls back into onStatusChosen. Depending on the chosen status and the flags,
 * that either opens RequestStatusComment dialog, starts an immediate update through
 * RequestListQuickModifyBottomsheetViewModel, or passes the choice to the listener set by
 * setOnStatusChanged. Both view models report through NetworkState observers that switch the list,
 * the loading view and the empty message.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.FragmentStatusChooserBinding
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.details.RequestActionListener
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.resolveColorAttr

class StatusChooserBottomSheetDialogFragment : BaseBottomSheetDialogFragment(), OnStatusChooser, IStatusUpdater {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the handlers that use binding!! must
     * only run while the view exists. Their observers are tied to viewLifecycleOwner for that
     * reason.
     */
    private var binding: FragmentStatusChooserBinding? = null
    private lateinit var requestId: String
    private lateinit var requestDisplayId: String
    private var isRequestType: Boolean = false
    private var statusSelectListener: ((SDPObject?, Map<String, Any?>?) -> Unit)? = null
    private var updateSuccessListener: RequestActionListener? = null
    /**
     * This may be null when no status was passed. It is read once and then fixed for the life of
     * the fragment.
     */
    private val selectedStatus by lazy { arguments?.getParcelable<SDPObject>("selected_status") }
    /**
     * The adapter gets this fragment as its OnStatusChooser, so every row click comes back to
     * onStatusChosen.
     */
    internal val statusAdapter by lazy { StatusListAdapter(selectedStatus, this) }
    private lateinit var statusChooserType: StatusChooserType

    private val requestStatusChooserViewModel: RequestStatusChooserViewModel by viewModels()
    private val quickModifyViewModel: RequestListQuickModifyBottomsheetViewModel by viewModels()

    private var updateStatusImmediate = false
    private var isOnlineData = false

    /**
     * The stored listener is called only on the path where updateStatusImmediate is false. The
     * immediate path reports through updateSuccessListener instead.
     */
    override fun setOnStatusChanged(listener: (SDPObject?, Map<String, Any?>?) -> Unit) {
        statusSelectListener = listener
    }

    /**
     * Picking the status that is already selected only closes the sheet, and no listener is
     * called.
     */
    override fun onStatusChosen(status: RequestListResponse.Request.Status) {
        if (selectedStatus?.id == status.id) {
            dismiss()
        } else {
            if (PermissionHandler.canChangeRequestStatus(status)) {
                // This status needs a comment, so the comment dialog takes over the update.
                dismiss()
                RequestStatusCommentDialog.newInstance(
                    requestId,
                    requestDisplayId,
                    status,
                    statusChooserType,
                    isOnlineData,
                    updateStatusImmediate
                ).show(parentFragmentManager, null)
            } else {
                if (updateStatusImmediate) {
                    // The result comes back later through quickModifyViewModel.updateState and is
                    // handled in handleUpdateRequestStatusNetworkState, which closes the sheet on
                    // success.
                    quickModifyViewModel.updateField(
                        requestId,
                        "status",
                        status.id ?: throw IllegalArgumentException("Status id cannot be null."),
                        isOnlineData
                    )
                } else {
                    // Closing a request hands back no status object.
                    val statusObject = if (statusChooserType == StatusChooserType.CLOSE_REQUEST) {
                        null
                    } else {
                        // A null id or name on the status throws here, before the listener is
                        // called.
                        SDPObject(
                            status.id!!,
                            status.name!!
                        )
                    }
                    // The listener receives the object and the same value under the "status" key.
                    // For CLOSE_REQUEST that is null and a map holding "status" to null.
                    statusSelectListener?.invoke(statusObject, mapOf("status" to statusObject))
                    dismiss()
                }
            }
        }
    }

    /**
     * This listener is called only after a successful immediate update in
     * handleUpdateRequestStatusNetworkState.
     */
    override fun updateStatus(listener: RequestActionListener) {
        updateSuccessListener = listener
    }

    companion object {
        /**
         * The keys written here are the ones onCreate reads. A fragment made without this factory
         * has no arguments, so onCreate throws.
         */
        fun newInstance(
            requestId: String,
            requestDisplayId: String,
            isRequestType: Boolean,
            selectedStatus: SDPObject?,
            statusChooserType: StatusChooserType,
            isOnlineData: Boolean,
            updateStatusImmediate: Boolean
        ): StatusChooserBottomSheetDialogFragment {
            val fragment = StatusChooserBottomSheetDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("request_id", requestId)
                putString("request_display_id", requestDisplayId)
                putBoolean("request_type", isRequestType)
                putParcelable("selected_status", selectedStatus)
                putString("status_type", statusChooserType.name)
                putBoolean("update_status_immediate", updateStatusImmediate)
                putBoolean("is_online_data", isOnlineData)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogTheme)
        // Both ids are required and throw at once if missing, so the lateinit fields are set
        // before any view or click code runs.
        requestDisplayId = (arguments?.getString("request_display_id")
            ?: throw IllegalArgumentException("Request display Id cannot be null."))
        requestId = (arguments?.getString("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null."))
        // getBoolean on a present bundle returns false for a missing key, so this throws only when
        // the arguments themselves are null.
        isRequestType = arguments?.getBoolean("request_type")
            ?: throw IllegalArgumentException("Required value was null.")
        // A missing name fails on !!, and a name that is not a StatusChooserType constant makes
        // valueOf throw.
        statusChooserType =
            StatusChooserType.valueOf(arguments?.getString("status_type")!!)
        // Both flags default to false, which means the choice goes to statusSelectListener with no
        // network update.
        updateStatusImmediate = arguments?.getBoolean("update_status_immediate") ?: false
        isOnlineData = arguments?.getBoolean("is_online_data") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStatusChooserBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            titleText.text =
                getString(R.string.update_status_bottomsheet_title, requestDisplayId)
            val requestDrawable =
                if (isRequestType) R.drawable.ic_requests else R.drawable.ic_approve_line
            titleText.setCompoundDrawablesWithIntrinsicBounds(requestDrawable, 0, 0, 0)

            recyclerView.adapter = statusAdapter

            // The status list is only observed for these two types. For other types, such as
            // CLOSE_REQUEST, this observer never fills the adapter.
            if (statusChooserType == StatusChooserType.REPLY_REQUEST || statusChooserType == StatusChooserType.DEFAULT
            ) {
                // ListAdapter ignores a resubmitted list that is the same instance, so toList
                // hands it a new list and the diff runs each time.
                requestStatusChooserViewModel.statusList.observe(viewLifecycleOwner) { statusList ->
                    statusAdapter.submitList(statusList.toList())
                }
            }

            // Both observers drive the same recyclerView, loading and emptyMessage views, so the
            // last state to arrive decides what is shown.
            requestStatusChooserViewModel.statusState.observe(viewLifecycleOwner) {
                handleStatusNetworkState(it)
            }
            quickModifyViewModel.updateState.observe(viewLifecycleOwner) {
                handleUpdateRequestStatusNetworkState(it)
            }
            // Load the statuses only once; after a configuration change the state is already set.
            if (requestStatusChooserViewModel.statusState.value == null)
                requestStatusChooserViewModel.fetchStatuses(requestId)
        }
    }

    /**
     * Turns the state of the status fetch into visibility. For example, FAILED hides the list and
     * the spinner and shows the empty view with state.message and state.imageRes. A null state
     * leaves the views as they are.
     */
    private fun handleStatusNetworkState(state: NetworkState?) {
        binding!!.apply {
            when (state?.status) {
                Status.RUNNING -> {
                    recyclerView.visibility = View.GONE
                    loading.root.visibility = View.VISIBLE
                    emptyMessage.root.visibility = View.GONE
                }
                Status.SUCCESS -> {
                    recyclerView.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                }
                Status.EMPTY,
                Status.NO_NETWORK,
                Status.FAILED -> {
                    recyclerView.visibility = View.GONE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.VISIBLE
                    emptyMessage.message.text = state!!.message
                    emptyMessage.icon.setImageResource(state.imageRes)
                }
                Status.LOGOUT -> {
                    recyclerView.visibility = View.GONE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.VISIBLE
                    (activity as BaseActivity).showLogoutDialog(state!!.message, true)
                }
                null -> {}
            }
        }
    }

    /**
     * Works like handleStatusNetworkState, but for the immediate update. SUCCESS also shows a
     * toast, calls updateSuccessListener and closes the sheet. A failure keeps the sheet open with
     * the list hidden behind the error message.
     */
    private fun handleUpdateRequestStatusNetworkState(state: NetworkState?) {
        binding!!.apply {
            when (state?.status) {
                Status.RUNNING -> {
                    recyclerView.visibility = View.GONE
                    loading.root.visibility = View.VISIBLE
                    emptyMessage.root.visibility = View.GONE
                }
                Status.SUCCESS -> {
                    recyclerView.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                    showToastMessage(getString(R.string.request_updated_status_success_message))
                    updateSuccessListener?.invoke()
                    dismiss()
                }
                Status.EMPTY,
                Status.NO_NETWORK,
                Status.FAILED -> {
                    recyclerView.visibility = View.GONE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.VISIBLE
                    emptyMessage.message.text = state!!.message
                    emptyMessage.icon.setImageResource(state.imageRes)
                }
                Status.LOGOUT -> {
                    recyclerView.visibility = View.GONE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.VISIBLE
                    (activity as BaseActivity).showLogoutDialog(state!!.message, true)
                }
                null -> {}
            }
        }
    }

    /**
     * selectedItem is fixed when the adapter is built, so the marked row does not move when
     * another row is clicked.
     */
    class StatusListAdapter(
        private val selectedItem: SDPObject?,
        private val onStatusChooser: OnStatusChooser
    ) : ListAdapter<RequestListResponse.Request.Status, StatusListAdapter.StatusViewHolder>(DIFF_CALLBACK) {

        companion object {
            private val DIFF_CALLBACK =
                object : DiffUtil.ItemCallback<RequestListResponse.Request.Status>() {
                    // Rows count as the same item when their ids match, and then
                    // areContentsTheSame decides whether to rebind.
                    override fun areItemsTheSame(
                        oldItem: RequestListResponse.Request.Status,
                        newItem: RequestListResponse.Request.Status
                    ): Boolean {
                        return oldItem.id == newItem.id
                    }

                    override fun areContentsTheSame(
                        oldItem: RequestListResponse.Request.Status,
                        newItem: RequestListResponse.Request.Status
                    ): Boolean {
                        // This uses the Status type's equals, so any difference it detects rebinds
                        // the row.
                        return oldItem == newItem
                    }
                }
        }

        class StatusViewHolder(val binding: ListItemSelectionBinding) :
            RecyclerView.ViewHolder(binding.root) {

            companion object {
                const val defaultViewType = 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
            return StatusViewHolder(
                ListItemSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }

        /**
         * Each bind sets both the marked and the unmarked look, so a recycled row never keeps the
         * marking from an earlier status.
         */
        override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
            val status = getItem(position)
            val selectedId = selectedItem?.id
            val onStatusChosen = onStatusChooser
            val context = holder.itemView.context
            holder.binding.apply {
                labelText.text = status.name
                // The selected status is marked with the icon and the primary color.
                if (selectedId == status.id) {
                    iconImage.visibility = View.VISIBLE
                    labelText.setTextColor(resolveColorAttr(context, R.attr.colorPrimary))
                } else {
                    iconImage.visibility = View.GONE
                    labelText.setTextColor(
                        resolveColorAttr(
                            context,
                            android.R.attr.textColorPrimary
                        )
                    )
                }
                // The listener captures the status bound at this position. A rebind replaces it,
                // so a click always reports the row's current item.
                holder.itemView.setOnClickListener {
                    onStatusChosen.onStatusChosen(
                        status
                    )
                }
            }
        }
    }
}
