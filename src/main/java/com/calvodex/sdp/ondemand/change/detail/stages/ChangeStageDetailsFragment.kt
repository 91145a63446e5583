/*
 * Shows the fields of one change stage as a list and opens the attachment screen for attachment
 * fields. The stage comes from the fragment arguments and the change from the activity-scoped
 * ChangeDetailViewModel. Each non-null changeDetail value is turned into rows by
 * ChangeTemplateFieldMapper and handed to ChangeTemplateFieldItemsAdapter. The adapter calls back
 * into this fragment through OnItemClickListener to get badge text, show long-pressed text and
 * open attachments. When the attachment screen returns, the change is reloaded through the view
 * model, which fires the observer again and rebuilds the list.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailViewModel
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.FragmentChangeStageDetailsBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.SDPUtil

class ChangeStageDetailsFragment :
    BaseFragment(R.layout.fragment_change_stage_details),
    ChangeTemplateFieldItemsAdapter.OnItemClickListener {

    /**
     * Non-null only between onViewCreated and onDestroyView, so any !! read of it must happen
     * while the view exists.
     */
    var _binding: FragmentChangeStageDetailsBinding? = null

    /**
     * Assigned in onViewCreated from the "change_stage" argument; because it is lateinit, reading
     * it before then throws.
     */
    lateinit var selectedStage: ChangeAllowedStagesListResponse.AllowedStage

    /**
     * Scoped to the host activity, so this fragment reads the same change and permissions as
     * anything else in that activity that uses activityViewModels.
     */
    val viewModel: ChangeDetailViewModel by activityViewModels()

    /**
     * Created on first use and kept for the fragment's whole life, so it outlives a destroyed view
     * and is attached again to the new RecyclerView in onViewCreated.
     */
    val adapter: ChangeTemplateFieldItemsAdapter by lazy {
        ChangeTemplateFieldItemsAdapter(this)
    }

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * being created, which the Activity Result API requires. Every return from the attachment
     * screen reloads the current change by id, whatever the result code; if no change is loaded,
     * nothing is reloaded.
     */
    val attachmentsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.changeDetail.value?.let { viewModel.refreshChangeDetailsPage(it.id, false) }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = FragmentChangeStageDetailsBinding.bind(view)

        // A missing argument fails here at once rather than leaving selectedStage unset for the
        // observer below.
        selectedStage =
            arguments?.getParcelable<ChangeAllowedStagesListResponse.AllowedStage>("change_stage")
                ?: throw IllegalArgumentException("Change Stage cannot be null.")

        _binding!!.recyclerView.adapter = adapter

        // Tied to the view lifecycle so the observer is removed along with the view. A null change
        // leaves the current rows in place.
        viewModel.changeDetail.observe(viewLifecycleOwner) { change ->
            if (change != null) {
                // The whole list is replaced and redrawn, so rows from an older change are never
                // left mixed with new ones.
                adapter.items.clear()
                adapter.items.addAll(
                    ChangeTemplateFieldMapper.buildTemplateItemsForStage(viewModel, change, selectedStage)
                )
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Maps an attachment field key to a module name and that module's add and delete permissions,
     * then starts AttachmentsActivity for a result. For example, "uat_plan_attachments" launches
     * with module "UAT_PLAN" and the two UAT plan permission flags. A key not listed leaves
     * moduleName null and nothing is launched, whereas getAttachmentModule falls back to
     * "GENERAL".
     */
    override fun openAttachments(fieldKey: String) {
        var moduleName: String? = null
        var canAddAttachment = false
        var canDeleteAttachment = false
        when (fieldKey) {
            "attachments" -> {
                moduleName = "GENERAL"
                canAddAttachment = viewModel.permissions.canAddAttachment
                canDeleteAttachment = viewModel.permissions.canDeleteAttachment
            }
            "impact_details_attachments" -> {
                moduleName = "IMPACTDESC"
                canAddAttachment = viewModel.permissions.canAddImpactDescriptionAttachment
                canDeleteAttachment = viewModel.permissions.canDeleteImpactDescriptionAttachment
            }
            "back_out_plan_attachments" -> {
                moduleName = "BACKOUTPLAN"
                canAddAttachment = viewModel.permissions.canAddBackoutPlanAttachment
                canDeleteAttachment = viewModel.permissions.canDeleteBackoutPlanAttachment
            }
            "roll_out_plan_attachments" -> {
                moduleName = "ROLLOUTPLAN"
                canAddAttachment = viewModel.permissions.canAddRolloutPlanAttachment
                canDeleteAttachment = viewModel.permissions.canDeleteRolloutPlanAttachment
            }
            "checklist_attachments" -> {
                moduleName = "CHECKLIST"
                canAddAttachment = viewModel.permissions.canAddCheckListAttachment
                canDeleteAttachment = viewModel.permissions.canDeleteCheckListAttachment
            }
            "close_details_attachments" -> {
                moduleName = "CLOSE"
                canAddAttachment = viewModel.permissions.canAddCloseAttachments
                canDeleteAttachment = viewModel.permissions.canDeleteCloseAttachments
            }
            "implementation_attachments" -> {
                moduleName = "IMPLEMENTATION"
                canAddAttachment = viewModel.permissions.canAddImplementationAttachments
                canDeleteAttachment = viewModel.permissions.canDeleteImplementationAttachments
            }
            "release_issues_attachments" -> {
                moduleName = "RELEASE_ISSUES"
                canAddAttachment = viewModel.permissions.canAddReleaseIssuesAttachment
                canDeleteAttachment = viewModel.permissions.canDeleteReleaseIssuesAttachment
            }
            "uat_plan_attachments" -> {
                moduleName = "UAT_PLAN"
                canAddAttachment = viewModel.permissions.canAddUatPlanAttachment
                canDeleteAttachment = viewModel.permissions.canDeleteUatPlanAttachment
            }
            "uat_issues_attachments" -> {
                moduleName = "UAT_ISSUES"
                canAddAttachment = viewModel.permissions.canAddUatIssuesAttachment
                canDeleteAttachment = viewModel.permissions.canDeleteUatIssuesAttachment
            }
            "cab_evaluation_attachments" -> {
                moduleName = "CAB_EVALUATION"
                canAddAttachment = viewModel.permissions.canAddCabEvaluationAttachments
                canDeleteAttachment = viewModel.permissions.canDeleteCabEvaluationAttachments
            }
            "review_details_attachments" -> {
                moduleName = "REVIEW"
                canAddAttachment = viewModel.permissions.canAddReviewStageAttachment
                canDeleteAttachment = viewModel.permissions.canDeleteReviewStageAttachment
            }
        }
        if (moduleName != null) {
            val intent = Intent(requireContext(), AttachmentsActivity::class.java)
            intent.putExtra("change_id", viewModel.changeDetail.value?.id)
            intent.putExtra("push_notification_module_name", moduleName)
            // The enum is sent as its ordinal, so the receiver has to read it against the same
            // declaration order of AttachmentFrom.
            intent.putExtra("attachment_from", AttachmentFrom.CHANGE.ordinal)
            intent.putExtra("add_attachment_allowed", canAddAttachment)
            intent.putExtra("delete_attachment_allowed", canDeleteAttachment)
            attachmentsLauncher.launch(intent)
        }
    }

    /**
     * Gives the badge text for an attachment row. It maps the key with the same table as
     * openAttachments and returns whatever countAttachmentsMatching yields for that module.
     */
    override fun getAttachmentModule(fieldKey: String) : String {
        // Unknown field keys fall back to the general attachment module
        val moduleName = when(fieldKey) {
            "attachments" -> "GENERAL"
            "impact_details_attachments" -> "IMPACTDESC"
            "back_out_plan_attachments" -> "BACKOUTPLAN"
            "roll_out_plan_attachments" -> "ROLLOUTPLAN"
            "checklist_attachments" -> "CHECKLIST"
            "close_details_attachments" -> "CLOSE"
            "implementation_attachments" -> "IMPLEMENTATION"
            "release_issues_attachments" -> "RELEASE_ISSUES"
            "uat_plan_attachments" -> "UAT_PLAN"
            "uat_issues_attachments" -> "UAT_ISSUES"
            "cab_evaluation_attachments" -> "CAB_EVALUATION"
            "review_details_attachments" -> "REVIEW"
            else -> "GENERAL"
        }
        return viewModel.countAttachmentsMatching(moduleName)
    }

    /**
     * Called by a long press on a rich-text row with the raw field value, which is shown in an
     * HTML dialog.
     */
    override fun showMessage(message: String) {
        SDPUtil.showHtmlDialog(
            requireContext(),
            message
        )
    }

    companion object

}
