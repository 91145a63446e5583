/*
 * Shows a bottom sheet that lists the choices for one field of a request (status, priority or
 * technician), loads them through the view model and saves the picked one. onCreate reads the
 * arguments, then onViewCreated wires the adapter, subscribes to the view model's streams and
 * starts the load that matches selectionMode. The adapter reports a pick through the
 * IRequestUpdateInteraction callbacks, which call updateField. The list load and the save report
 * on two separate state streams, and both switch the same list, loading and empty-message views. A
 * successful save notifies irequestQuickModifyInterface and closes the sheet.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.RequestListQuickModifyBottomsheetFragmentBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.MessageReporter

class RequestListQuickModifyBottomsheet : BaseBottomSheetDialogFragment(), IRequestUpdateInteraction {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! calls below only hold
     * while the view exists.
     */
    var binding: RequestListQuickModifyBottomsheetFragmentBinding? = null
    lateinit var viewModel: RequestListQuickModifyBottomsheetViewModel
    lateinit var selectionMode: SelectionType
    lateinit var requestId: String
    /**
     * Must be assigned by whoever shows the sheet before a save succeeds, or the lateinit read in
     * handleUpdateApiState throws.
     */
    lateinit var irequestQuickModifyInterface: IRequestQuickModifyInterface
    private lateinit var requestDisplayId: String
    private lateinit var currentId: String
    /**
     * Passed unchanged to every updateField call.
     */
    internal var isOnlineData = false
    /**
     * When false, a status pick sends no update and only closes the sheet; both here and in
     * onCreate the default is true.
     */
    internal var updateStatusImmediate = true

    companion object {
        enum class SelectionType {
            STATUS, PRIORITY, TECHNICIAN
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an arguments bundle the lateinit fields stay unset, and onViewCreated then
        // throws on its first read of selectionMode.
        arguments?.let {
            // The "selection_type" entry must hold a SelectionType, or this cast throws.
            selectionMode = requireArguments().getSerializable("selection_type") as SelectionType
            // A missing string argument becomes the text "null", because toString on a null
            // String? returns "null".
            requestId = (requireArguments().getString("request_id") as String?).toString()
            requestDisplayId = (requireArguments().getString("request_display_id") as String?).toString()
            currentId = (requireArguments().getString("current_state_id") as String?).toString()
            isOnlineData = requireArguments().getBoolean("is_online_data", false)
            updateStatusImmediate = requireArguments().getBoolean("update_status_immediate", true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RequestListQuickModifyBottomsheetFragmentBinding.inflate(inflater, container, false).also {
            binding = it
        }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, so the view model and its loaded data outlive a recreated view.
        viewModel = ViewModelProvider(this)[RequestListQuickModifyBottomsheetViewModel::class.java]

        // The adapter gets the current state id and this fragment as its callback, so picks come
        // back through the on*Selected methods.
        val updateBottomSheetAdapter =  RequestUpdateAdapter(requireContext(), selectionMode, currentId, this)

        binding!!.rvUpdateList.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = updateBottomSheetAdapter
        }

        // Every observer is bound to viewLifecycleOwner, so none fires after onDestroyView has
        // nulled the binding.
        viewModel.listValues.observe(viewLifecycleOwner, updateBottomSheetAdapter::setData)

        viewModel.listState.observe(viewLifecycleOwner) {
            handleApiState(it)
        }

        viewModel.updateState.observe(viewLifecycleOwner) {
            handleUpdateApiState(it)
        }

        viewModel.messageEvent.observe(viewLifecycleOwner) {
            (it as MessageReporter).report(requireContext())
        }

        binding!!.tvRequestId.text = String.format(getString(R.string.request_id, requestDisplayId))

        // The load starts only after the observers are registered, so its states reach them. For
        // example, TECHNICIAN sets the technician title and calls getTechnicianList(requestId).
        when (selectionMode) {
            SelectionType.TECHNICIAN -> {
                binding!!.tvTitle.text = getString(R.string.technician)
                viewModel.getTechnicianList(requestId)
            }

            SelectionType.STATUS -> {
                binding!!.tvTitle.text = getString(R.string.status)
                viewModel.getStatusList(requestId)
            }

            SelectionType.PRIORITY -> {
                binding!!.tvTitle.text = getString(R.string.priority)
                viewModel.getPriorityList(requestId)
            }
        }
    }

    /**
     * Exactly one of the list, the loading layout and the empty message is visible at a time.
     * NO_NETWORK shows the no-internet image, and any other status besides RUNNING and SUCCESS
     * shows the request image, each with the state's message.
     */
    private fun handleApiState(it: NetworkState) {
        binding!!.apply {
            when (it.status) {
                Status.RUNNING -> {
                    rvUpdateList.visibility = GONE
                    loadingLayout.root.visibility = VISIBLE
                    emptyMessageLayout.root.visibility = GONE
                }

                Status.SUCCESS -> {
                    rvUpdateList.visibility = VISIBLE
                    loadingLayout.root.visibility = GONE
                    emptyMessageLayout.root.visibility = GONE
                }

                Status.NO_NETWORK -> {
                    rvUpdateList.visibility = GONE
                    loadingLayout.root.visibility = GONE
                    emptyMessageLayout.root.visibility = VISIBLE
                    emptyMessageLayout.ivEmptyMessage.setImageResource(R.drawable.no_internet_connection)
                    emptyMessageLayout.tvEmptyMessage.text = it.message
                }

                else -> {
                    rvUpdateList.visibility = GONE
                    loadingLayout.root.visibility = GONE
                    emptyMessageLayout.root.visibility = VISIBLE
                    emptyMessageLayout.ivEmptyMessage.setImageResource(R.drawable.request_image)
                    emptyMessageLayout.tvEmptyMessage.text = it.message
                }
            }
        }
    }

    /**
     * Reuses the list-state views for the save. SUCCESS notifies the listener before dismissing,
     * and FAILED fills in the message but dismisses at once. The else branch leaves whatever image
     * was last set.
     */
    private fun handleUpdateApiState(it: NetworkState) {
        binding!!.apply {
            when (it.status) {
                Status.RUNNING -> {
                    rvUpdateList.visibility = GONE
                    loadingLayout.root.visibility = VISIBLE
                    emptyMessageLayout.root.visibility = GONE
                }

                Status.SUCCESS -> {
                    irequestQuickModifyInterface.onRequestQuickModified()
                    dialog!!.dismiss()
                }

                Status.FAILED -> {
                    rvUpdateList.visibility = GONE
                    loadingLayout.root.visibility = GONE
                    emptyMessageLayout.root.visibility = VISIBLE
                    emptyMessageLayout.ivEmptyMessage.setImageResource(R.drawable.request_image)
                    emptyMessageLayout.tvEmptyMessage.text = it.message
                    dialog!!.dismiss()
                }

                else -> {
                    rvUpdateList.visibility = GONE
                    loadingLayout.root.visibility = GONE
                    emptyMessageLayout.root.visibility = VISIBLE
                    emptyMessageLayout.tvEmptyMessage.text = it.message
                }
            }
        }
    }

    override fun onTechnicianSelected(technician: RequestListResponse.Request.Technician) {
        // The string key selects which field updateField changes; id!! throws if the picked item
        // has no id.
        viewModel.updateField(requestId, "technician", technician.id!!, isOnlineData)
    }

    override fun onPrioritySelected(priority: RequestListResponse.Request.Priority) {
        viewModel.updateField(requestId, "priority", priority.id!!, isOnlineData)
    }

    override fun onStatusSelected(status: RequestListResponse.Request.Status) {
        // Only the status pick can be deferred. Priority and technician picks always send an
        // update.
        if (updateStatusImmediate) {
            viewModel.updateField(requestId, "status", status.id!!, isOnlineData)
        } else {
            SDPObject(status.id!!, status.name!!)
            dismiss()
        }
    }
}
