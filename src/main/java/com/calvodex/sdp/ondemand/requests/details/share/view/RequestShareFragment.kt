/*
 * Lets the user pick who a request is shared with and add an optional comment, then creates or
 * updates that share. On first creation the fragment copies the activity-scoped
 * RequestShareViewModel state into its own RequestShareEditViewmodel, which holds the edits from
 * then on. The selection is drawn as removable chips in fblShareUsers. Entities are picked in
 * MultiSelectRolesBottomSheet, which reports back through IMultiSelectRolesInteraction. Every
 * selection change rebuilds the chips, posts a fab action to the shared view model and toggles the
 * empty message, while networkState drives the progress dialog, finishing the activity or the
 * logout dialog.
 */
package com.calvodex.sdp.ondemand.requests.details.share.view

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.FragmentRequestShareBinding
import com.calvodex.sdp.ondemand.multi_select_roles.IMultiSelectRolesInteraction
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.multi_select_roles.MultiSelectRolesBottomSheet
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareEditViewmodel
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.hideKeyboard
import com.calvodex.sdp.ondemand.utils.orDefault

class RequestShareFragment : BaseFragment(), IMultiSelectRolesInteraction {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentRequestShareBinding? = null
    val binding get() = _binding!!

    /**
     * Fragment-scoped, so the edited selection survives configuration changes independently of the
     * activity-scoped model below.
     */
    val editViewModel by viewModels<RequestShareEditViewmodel>()

    private val viewModel by activityViewModels<RequestShareViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so that a sheet restored by the child fragment manager
        // during recreation also gets this fragment reattached as its callback.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is MultiSelectRolesBottomSheet) {
                fragment.ionMultiSelectRoleInteraction = this@RequestShareFragment
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding =
            FragmentRequestShareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Copy only on first creation; after recreation editViewModel already holds the user's
        // edits and the EditText restores its own text, so copying again would overwrite them.
        if (savedInstanceState == null) {
            editViewModel.requestId = viewModel.getRequestId()
            editViewModel.requestShareId = viewModel.requestShareId
            editViewModel.comments = viewModel.comments
            editViewModel.shareEntities.addAll(viewModel.shareEntities)
            binding.etComment.setText(viewModel.shareComment.orDefault(""))
        }
        // Keeps the row highlighted if the sheet is still showing after recreation.
        binding.clShareWith.isSelected =
            childFragmentManager.findFragmentByTag("multiselect_bottomsheet")
                ?.isAdded == true
        // Falls back to 250 characters when any link of the meta info chain is missing; a
        // maxLength of 100 limits the comment to 100 characters.
        val maxComment =
            viewModel.requestFieldsData?.metaInfo?.fields?.comments?.constraints?.maxLength?.toInt() ?: 250
        binding.etComment.filters = arrayOf(InputFilter.LengthFilter(maxComment))
        // The container is freshly inflated and empty here, so rendering does not duplicate chips.
        renderShareEntities()
        updateFabAction()
        updateEmptyState()

        // A null status is ignored, and every status other than running or success dismisses the
        // dialog. Only LOGOUT shows a further dialog.
        editViewModel.networkState.observe(viewLifecycleOwner) { networkState ->
            when (networkState?.status) {
                Status.RUNNING -> {
                    showAlertProgressDialog(
                        getString(R.string.please_wait),
                        getString(R.string.processing_request)
                    )
                }

                Status.SUCCESS -> {
                    dismissAlertProgressDialog()
                    (activity as RequestShareActivity).finish()
                }

                null -> {}

                else -> {
                    dismissAlertProgressDialog()
                    if (networkState?.status == Status.LOGOUT) {
                        showLogoutDialog(networkState.message)
                    }
                }
            }
        }

        // Events that are not MessageReporter instances are silently ignored.
        editViewModel.messageEvent.observe(viewLifecycleOwner) {
            (it as? MessageReporter)?.report(requireContext())
        }

        binding.etComment.setOnFocusChangeListener { _, hasFocus ->
            binding.tilComment.isSelected = hasFocus
        }

        binding.clShareWith.setOnClickListener {
            // Hides the keyboard so it does not cover the sheet.
            binding.root.hideKeyboard()
            val existingInstance = childFragmentManager.findFragmentByTag(
                "multiselect_bottomsheet"
            )
            // Prevents a second sheet from opening on repeated taps while one is already added.
            if (existingInstance == null || existingInstance.isAdded.not()) {
                binding.clShareWith.isSelected = true
                // The sheet reads the request, the share, the current selection and the
                // selection limits of the share meta info from its arguments (1 when missing).
                val fields = viewModel.requestFieldsData?.metaInfo?.fields
                val requestId = viewModel.getRequestId()
                val shareId = viewModel.requestShareId
                MultiSelectRolesBottomSheet().apply {
                    // The selection is passed as a new ArrayList copy, so later edits to
                    // shareEntities do not change the list the sheet received.
                    arguments = bundleOf(
                        "request_id" to requestId,
                        "share_id" to shareId,
                        "max_technicians_selection_limit" to (fields?.sharedTechnicians?.fields?.technicians?.tupleLimit ?: 1),
                        "max_technician_groups_selection_limit" to (fields?.sharedTechnicians?.fields?.groups?.tupleLimit ?: 1),
                        "max_requesters_selection_limit" to (fields?.sharedRequesters?.fields?.requesters?.tupleLimit ?: 1),
                        "max_organization_roles_selection_limit" to (fields?.sharedOrgRoles?.tupleLimit ?: 1),
                        "selected_roles_list" to ArrayList(editViewModel.shareEntities)
                    )
                }.show(childFragmentManager, "multiselect_bottomsheet")
            }
        }
    }

    /**
     * An empty comment is sent as null. A null comments value marks a request with no existing
     * share, so shareRequest creates one; otherwise the existing share is updated.
     */
    fun submitShare() {
        val commentValue = binding.tilComment.editText!!.text.toString()
            .ifEmpty { null }
        if (editViewModel.comments == null) {
            editViewModel.shareRequest(commentValue)
        } else {
            editViewModel.updateRequestShare(commentValue)
        }
    }

    /**
     * Appends one chip per entity without clearing first, so every caller after the first render
     * must call removeAllViews beforehand.
     */
    private fun renderShareEntities() {
        editViewModel.shareEntities.forEach { shareEntity ->
            val shareEntityView = LayoutInflater.from(context).inflate(
                R.layout.item_assignees,
                binding.fblShareUsers,
                false
            )
            val iconView: View = shareEntityView.findViewById(R.id.view_role_icon)
            val nameView: TextView = shareEntityView.findViewById(R.id.tv_role_name)
            val removeView: ImageButton = shareEntityView.findViewById(R.id.ib_remove)
            // The inflated view is not attached yet, so its rootView is the view itself.
            shareEntityView.rootView.clipToOutline = true

            // Tapping a chip opens the same picker as the "share with" row.
            shareEntityView.setOnClickListener {
                binding.clShareWith.performClick()
            }
            // The exhaustive when over entity types means a new enum value must be handled here
            // and in the other whens below.
            val iconColorResource = when (shareEntity.entityType) {
                RequestShareEntityType.TECHNICIANS -> R.color.red
                RequestShareEntityType.ROLE, RequestShareEntityType.ORG_ROLES -> R.color.teal
                RequestShareEntityType.REQUESTERS -> R.color.primary
                RequestShareEntityType.GROUPS, RequestShareEntityType.TECHNICIAN_GROUPS -> R.color.orange
            }
            iconView.setBackgroundResource(iconColorResource)
            iconView.contentDescription = when (shareEntity.entityType) {
                RequestShareEntityType.TECHNICIANS -> {
                    getString(R.string.technician)
                }

                RequestShareEntityType.ROLE, RequestShareEntityType.ORG_ROLES -> {
                    getString(R.string.role)
                }

                RequestShareEntityType.REQUESTERS -> {
                    getString(R.string.requester)
                }

                RequestShareEntityType.GROUPS, RequestShareEntityType.TECHNICIAN_GROUPS -> {
                    getString(R.string.group)
                }
            }
            // Only roles show the site name, joined to the entity name through the
            // asset_name_combined format string.
            val shareEntityName = shareEntity.entityName
            // Only roles show the site name next to the entity name
            val shareEntityNameText = when (shareEntity.entityType) {
                RequestShareEntityType.REQUESTERS, RequestShareEntityType.TECHNICIANS, RequestShareEntityType.GROUPS, RequestShareEntityType.TECHNICIAN_GROUPS -> shareEntityName
                RequestShareEntityType.ROLE, RequestShareEntityType.ORG_ROLES -> getString(R.string.asset_name_combined, shareEntityName, shareEntity.siteName)
            }
            nameView.text = shareEntityNameText
            removeView.visibility = View.VISIBLE

            val helpMessage = when (shareEntity.entityType) {
                RequestShareEntityType.TECHNICIANS -> {
                    // The special all_technician entry gets a fixed description instead of a named
                    // remove message.
                    if (shareEntity.entityId == "all_technician") {
                        getString(R.string.all_technician)
                    } else {
                        getString(R.string.remove_user, shareEntityName)
                    }
                }

                RequestShareEntityType.ROLE, RequestShareEntityType.ORG_ROLES -> {
                    getString(R.string.remove_role, shareEntityName)
                }

                RequestShareEntityType.REQUESTERS -> {
                    getString(R.string.remove_requester, shareEntityName)
                }

                RequestShareEntityType.GROUPS, RequestShareEntityType.TECHNICIAN_GROUPS -> {
                    getString(R.string.remove_group, shareEntityName)
                }
            }
            removeView.contentDescription = helpMessage
            removeView.setOnClickListener {
                // Removes by equality, then rebuilds every chip so the list matches the model.
                editViewModel.shareEntities.remove(shareEntity)
                binding.fblShareUsers.removeAllViews()
                renderShareEntities()
                updateFabAction()
                updateEmptyState()
            }
            binding.fblShareUsers.addView(shareEntityView)
        }
    }

    /**
     * For a new share (comments null) the action is always SHARE. For an existing share, an
     * emptied selection turns the action into REMOVE_SHARE. postValue delivers later on the main
     * thread, and only the latest value is kept.
     */
    private fun updateFabAction() {
        if (editViewModel.comments == null) {
            viewModel.fabAction.postValue(RequestShareViewModel.Companion.FabAction.SHARE)
        } else {
            if (editViewModel.shareEntities.isEmpty()) {
                viewModel.fabAction.postValue(RequestShareViewModel.Companion.FabAction.REMOVE_SHARE)
            } else {
                viewModel.fabAction.postValue(RequestShareViewModel.Companion.FabAction.SHARE)
            }
        }
    }

    private fun updateEmptyState() {
        val isShareDataEmpty = editViewModel.shareEntities.isEmpty()
        // Exactly one of the chip container and the empty message is visible.
        binding.fblShareUsers.isVisible = !isShareDataEmpty
        binding.tvEmptyMessage.isVisible = isShareDataEmpty
    }

    /**
     * Replaces the whole selection with what the sheet returned, dropping any item that is not a
     * RequestShareEntity, then redraws like a removal does.
     */
    override fun onRolesSelected(selectedRoles: ArrayList<*>) {
        binding.clShareWith.isSelected = false
        editViewModel.shareEntities.clear()
        editViewModel.shareEntities.addAll(selectedRoles.filterIsInstance<RequestShareEntity>())
        binding.fblShareUsers.removeAllViews()
        renderShareEntities()
        updateFabAction()
        updateEmptyState()
    }

    /**
     * Only clears the row highlight; the current selection is left unchanged.
     */
    override fun onSelectionCleared() {
        binding.clShareWith.isSelected = false
    }
}
