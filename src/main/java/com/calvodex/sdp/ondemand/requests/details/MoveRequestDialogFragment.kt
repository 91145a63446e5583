/*
 * Shows a full-screen dialog that moves the request named in its arguments to another portal. It
 * loads the portal list through MoveRequestViewModel and observes that view model's portal state,
 * portal list, move state and toast events, switching view visibility for each Status. The reason
 * text the user types is kept in viewModel.statusMessage, and submit checks both the reason and
 * selectedPortalId before starting the move. The host must assign moveRequestListeners before a
 * LOGOUT or a successful move arrives, because the field is lateinit and reading it unassigned
 * throws.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.DialogMoveRequestBinding
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.FormatCharFilter
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.setInputEnabled
import com.calvodex.sdp.ondemand.utils.setTextChangedListener
import com.calvodex.sdp.ondemand.utils.showToast

class MoveRequestDialogFragment : BaseDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; handlers dereference it with !!, so they
     * must only run while the view exists, which the viewLifecycleOwner observers ensure.
     */
    var binding: DialogMoveRequestBinding? = null
    lateinit var requestId: String

    lateinit var moveRequestListeners: IMoveRequestListeners

    val viewModel: MoveRequestViewModel by viewModels()
    /**
     * Null until a portal is chosen; saved in onSaveInstanceState and restored in onViewCreated so
     * a recreated dialog keeps the choice.
     */
    var selectedPortalId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the fullscreen theme is in place when the dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullscreenDialog)
        super.onCreate(savedInstanceState)
        // A missing request id fails at creation with IllegalArgumentException rather than later
        // at submit.
        requestId = requireArguments().getString(REQUEST_ID)
            ?: throw IllegalArgumentException("Request Id cannot be null in Move Request")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog can't be dismissed by back or outside taps; only the portal-list failure
        // branch turns this back on.
        isCancelable = false
        return DialogMoveRequestBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SELECTED_PORTAL_ID, selectedPortalId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        savedInstanceState?.let {
            selectedPortalId = it.getString(SELECTED_PORTAL_ID)
        }
        // Fetches only when no portal state exists yet and no network-unavailable error was
        // recorded, so a recreated view whose ViewModel survived reuses the earlier result.
        if(viewModel.portalsState.value == null && !viewModel.isNetworkUnAvailableErrorThrown(viewModel.portalsState)) {
            viewModel.getPortalList()
        }

        binding!!.apply {
            if (PermissionHandler.isDeleteOnPortalMove()) {
                descriptionText.setText(R.string.req_move_support_delete_info)
            } else {
                // When the permission doesn't delete on move, the message names the configured
                // move option status, or uses an empty string if any part of that settings chain
                // is null.
                descriptionText.text = getString(
                    R.string.req_move_not_support_delete_info,
                    PermissionHandler.getPermissions()?.generalSettings?.requestOptions?.portalMoveOption?.status?.name ?: ""
                )
            }
            tilMoveRequestReason.setInputEnabled(true)
            tilSelectDestinationInstance.setInputEnabled(true)

            // Mirrors every edit into the view model, which survives recreation and supplies the
            // reason to both submit validation and onMoveRequested.
            etMoveRequestReason.setTextChangedListener { _, text ->
                viewModel.statusMessage = text.toString()
            }
            etMoveRequestReason.filters = arrayOf(FormatCharFilter(0))


            // Observers use viewLifecycleOwner so they stop after onDestroyView, when binding
            // becomes null.
            viewModel.portalsState.observe(viewLifecycleOwner) {
                handlePortalListNetworkState(it)
            }
            viewModel.portals.observe(viewLifecycleOwner) {
                handlePortalListAutoComplete(it)
            }
            viewModel.moveState.observe(viewLifecycleOwner) {
                handleMoveRequestNetworkState(it)
            }

            viewModel.toastEvent.observe(viewLifecycleOwner) {
                it.report(requireContext())
            }

            cancelButton.setOnClickListener {
                dismiss()
            }
            // Checks the reason first, then the portal, so one click shows at most one error.
            submitButton.setOnClickListener {
                if (viewModel.statusMessage.isNullOrEmpty()) {
                    tilMoveRequestReason.error = "Please specify reason to move request"
                } else if (selectedPortalId.isNullOrEmpty()) {
                    tilSelectDestinationInstance.error = "Please select a portal to move"
                } else {
                    viewModel.moveRequest(requestId, selectedPortalId!!)
                }
            }
        }
    }

    /**
     * Returns null when the list isn't loaded yet or no portal's id matches selectedPortalId.
     */
    fun findSelectedPortal(): PortalsListResponse.Portal? {
        return viewModel.portals.value?.find {
            it.id == selectedPortalId
        }
    }

    private fun handlePortalListNetworkState(state: NetworkState?) {
        binding!!.apply {
            when (state?.status) {
                // No state yet leaves the layout unchanged.
                null -> {}

                // While loading, only the loading layout stays visible.
                Status.RUNNING -> {
                    loadingLayout.root.isVisible = true
                    descriptionText.isVisible = false
                    tilSelectDestinationInstance.isGone = true
                    tilMoveRequestReason.isVisible = false
                    contentLayout.isVisible = false
                    submitButton.isGone = true
                    cancelButton.isGone = true
                    progressBar.isGone = true
                }

                Status.SUCCESS -> {
                    loadingLayout.root.isGone = true
                    descriptionText.isVisible = true
                    tilSelectDestinationInstance.isVisible = true
                    tilMoveRequestReason.isVisible = true
                    contentLayout.isVisible = true
                    progressBar.isGone = true
                    submitButton.isVisible = true
                    cancelButton.isVisible = true
                }

                else -> {
                    loadingLayout.root.isGone = true
                    descriptionText.isGone = true
                    tilSelectDestinationInstance.isGone = true
                    tilMoveRequestReason.isGone = true
                    contentLayout.isGone = true
                    progressBar.isGone = true
                    submitButton.isGone = true
                    cancelButton.isGone = true
                    isCancelable = true
                    if (state!!.status == Status.LOGOUT) {
                        moveRequestListeners.onError(state.message.orEmpty())
                    }
                    dismiss()
                }
            }
        }
    }

    private fun handlePortalListAutoComplete(portals: List<PortalsListResponse.Portal>) {
        binding!!.apply {
            // Exclude the current portal
            val filteredPortals = portals.filter {
                // The current portal is removed so it can't be chosen as the destination.
                it.id != AppDelegate.instance.currentPortalId
            }
            //get the list of portals's names
            val portalNames = filteredPortals.map { it.displayName }
            // Both listeners are rebuilt from the same filtered list on each emission, so names
            // and portals stay aligned by position.
            portalDropdown.setOnTouchListener(
                PortalDropdownTouchListener(
                    this@MoveRequestDialogFragment,
                    portalNames
                )
            )
            //adding the itemClickListener
            portalDropdown.setOnItemClickListener(
                PortalItemClickListener(
                    this@MoveRequestDialogFragment,
                    filteredPortals
                )
            )

        }
    }

    private fun handleMoveRequestNetworkState(state: NetworkState?) {
        binding!!.apply {

            when (state?.status) {
                null -> {}

                // Inputs are disabled and both buttons hidden while the move runs, so a second
                // submit can't start.
                Status.RUNNING -> {
                    progressBar.isVisible = true
                    tilSelectDestinationInstance.isVisible = true
                    tilSelectDestinationInstance.isEnabled = false
                    tilMoveRequestReason.isEnabled = false
                    cancelButton.isGone = true
                    submitButton.isGone = true
                }

                Status.SUCCESS -> {
                    progressBar.isGone = true
                    tilSelectDestinationInstance.isGone = true
                    tilMoveRequestReason.isEnabled = false
                    tilSelectDestinationInstance.isEnabled = false
                    cancelButton.isVisible = true
                    // The host hears of the move only if the selected portal is still in the list
                    // and the view model has a movedEntityId; otherwise the dialog just closes.
                    findSelectedPortal()?.let { destinationPortal ->
                        viewModel.movedEntityId?.let { movedEntityId ->
                            moveRequestListeners.onMoveRequested(
                                destinationPortal,
                                requestId,
                                movedEntityId,
                                viewModel.statusMessage
                            )
                        }
                    }
                    dismiss()
                }

                else -> {
                    progressBar.isGone = true
                    tilSelectDestinationInstance.isVisible = true
                    tilMoveRequestReason.isEnabled = true
                    tilSelectDestinationInstance.isEnabled = true
                    submitButton.isVisible = true
                    cancelButton.isVisible = true
                    submitButton.isVisible = true

                    if (state!!.status == Status.LOGOUT) {
                        dismiss()
                        moveRequestListeners.onError(state.message.orEmpty())
                    }
                }

            }
        }
    }

    /**
     * Implemented by the host to react to a LOGOUT error or to a completed move with its
     * destination and moved entity id.
     */
    interface IMoveRequestListeners {
        fun onError(message: String)
        fun onMoveRequested(
            selectedPortal: PortalsListResponse.Portal,
            requestId: String,
            movedEntityId: String,
            statusMessage: String?
        )
    }

    companion object {
        /**
         * Argument key read in onCreate; its value must be a non-null String.
         */
        const val REQUEST_ID = "request_id"
        /**
         * Saved-state key for selectedPortalId.
         */
        const val SELECTED_PORTAL_ID = "selected_portal_id"
    }


}
