/*
 * Shows a bottom sheet listing the modules of one change, built from its fragment arguments and
 * the activity-scoped ChangeDetailViewModel. onCreate reads the change id and display id from the
 * arguments. onCreateView inflates the binding, and onViewCreated fills the header, hides rows by
 * permission and allowed stage, and wires the taps. Each tap forwards to moduleListener, which has
 * to be set through setOnModulesOpenedListener before the user taps, and then dismisses the sheet.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.FragmentChangeDetailModulesBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class ChangeDetailModulesBottomSheet : BaseBottomSheetDialogFragment() {
    private var binding: FragmentChangeDetailModulesBinding? = null
    /**
     * activityViewModels shares the instance with the hosting activity, so changeDetail,
     * permissions and allowed stages read here are whatever that activity has already loaded.
     */
    private val viewModel by activityViewModels<ChangeDetailViewModel>()
    /**
     * Public and mutable, and it stays "" when no arguments bundle was passed.
     */
    var changeId = ""
    private var changeDisplayId = ""

    var moduleListener: IOnModuleInterface? = null

    fun setOnModulesOpenedListener(listener: IOnModuleInterface) {
        moduleListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.sdp_AppTheme_DialogStyle)
        // A bundle missing either key makes creation fail with IllegalArgumentException. With no
        // bundle at all, both ids keep their empty defaults.
        arguments?.let {
            changeId = it.getString(CHANGE_ID)
                ?: throw IllegalArgumentException("Change Id cannot be null.")
            changeDisplayId = it.getString(CHANGE_DISPLAY_ID)
                ?: throw IllegalArgumentException("Change Display Id cannot be null.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChangeDetailModulesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps no views alive after the view is destroyed. The !! in
        // onViewCreated relies on onCreateView having set it just before.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentBinding = binding!!

        val allowedStages: List<ChangeAllowedStagesListResponse.AllowedStage> =
            viewModel.getAllowedStagesListResponse().allowedStages
        // Matched exactly against internalName, including case: allowed stages containing
        // "planning" show the associations row, and a list with only other internal names hides
        // it.
        val planningStages = listOf("planning", "implementation")

        val changeDetail: ChangeListResponse.Change? = viewModel.changeDetail.value
        // A change detail that is null or not yet loaded counts as non-emergency, so the plain
        // chevron is used.
        val isEmergency = changeDetail?.isEmergency ?: false
        fragmentBinding.header.text = changeDisplayId
        if (isEmergency)
            fragmentBinding.header.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_round_chevron_right_24, 0, 0, 0)
        else
            fragmentBinding.header.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_right_24, 0, 0, 0)

        // GONE collapses hidden rows so the remaining rows close up.
        fragmentBinding.layChangeTask.visibility = if (viewModel.permissions.canViewChangeTasks) View.VISIBLE else View.GONE
        fragmentBinding.layChangeWorklog.visibility = if (viewModel.permissions.canViewWorkLogs) View.VISIBLE else View.GONE
        fragmentBinding.layChangeConversation.visibility = if (viewModel.permissions.canViewChangeConversations) View.VISIBLE else View.GONE
        // Associations are only offered once the change may enter planning or implementation.
        fragmentBinding.layChangeAssociations.visibility = if (allowedStages.any { planningStages.contains(it.internalName) }) View.VISIBLE else View.GONE

        // Every entry reports to the listener before closing; with no listener set, a tap only
        // dismisses the sheet. Each entry calls the IOnModuleInterface callback whose
        // implementation in ChangeDetailActivity opens that module (worklogs, conversations,
        // history, roles, tasks, associations, approvals).
        fragmentBinding.layChangeWorklog.setOnClickListener {
            moduleListener?.onCabOpened(changeId)
            dismiss()
        }

        fragmentBinding.layChangeConversation.setOnClickListener {
            moduleListener?.onTasksOpened(changeId)
            dismiss()
        }
        // modulesReadContent, modulesProperties and modulesApprovals get no visibility rule here,
        // so they keep the layout's own visibility.
        fragmentBinding.modulesReadContent.setOnClickListener {
            moduleListener?.onRequestsOpened(changeId)
            dismiss()
        }
        // This entry calls onModulesHidden without passing changeId.
        fragmentBinding.modulesProperties.setOnClickListener {
            moduleListener?.onModulesHidden()
            dismiss()
        }
        fragmentBinding.layChangeTask.setOnClickListener {
            moduleListener?.onWorklogOpened(changeId)
            dismiss()
        }
        fragmentBinding.layChangeAssociations.setOnClickListener {
            moduleListener?.onNotesOpened(changeId)
            dismiss()
        }
        fragmentBinding.modulesApprovals.setOnClickListener {
            moduleListener?.onAttachmentsOpened(changeId)
            dismiss()
        }

    }

    companion object {
        const val CHANGE_ID = "change_id"
        const val CHANGE_DISPLAY_ID = "change_display_id"
    }
}
