/*
 * Dispatches taps on the request-detail options by the index given at construction. Index 0 opens
 * technician assignment, 1 the status chooser, 2 the requester details sheet, and any other index
 * the attachments screen. Each branch reads the request passed in, plus state held on the host
 * fragment or its view models. The result is shown through the fragment's child fragment manager
 * or its attachments launcher. The secondary constructor takes the same three values with the
 * request first.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.attachments.model.AttachmentFrom
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.AssignTechnicianDialogFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.StatusChooserBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.StatusChooserType
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

class RequestOptionsClickListener(
    private val fragment: RequestDetailsFragment,
    private val request: RequestListResponse.Request,
    private val index: Int
) : View.OnClickListener {
    constructor(request: RequestListResponse.Request, fragment: RequestDetailsFragment, index: Int) : this(
        fragment,
        request,
        index
    )

    override fun onClick(v: View) {

        when (index) {
            0 -> {
                // Nothing opens until the pager view model holds a template, because the site,
                // group-mandatory and technician-mandatory flags are derived from it.
                fragment.pagerViewModel.requestTemplate?.let { template ->
                    AssignTechnicianDialogFragment.newInstance(
                        request.id,
                        request.displayKey?.displayValue,
                        request.group?.id,
                        request.group?.name,
                        request.technician?.id,
                        request.site?.id,
                        request.site?.name,
                        request.isServiceRequest,
                        RequestDetailsBusinessLogics.hasSiteField(template),
                        RequestDetailsBusinessLogics.isGroupMandatory(template),
                        RequestDetailsBusinessLogics.isTechnicianMandatory(template)
                    ).show(fragment.childFragmentManager, "AddNotesBottomSheetFragment")
                }
            }
            1 -> {
                // This branch requires the request to carry a status with both an id and a name;
                // if either is missing, it throws here.
                val status = request.status!!
                val option = SDPObject(
                    status.id!!, status.name!!
                )
                // The fragment decides whether the status may be changed, and that flag goes to
                // the chooser along with the current status as the selection.
                val canEdit = fragment.canEditStatus
                val statusBottomSheet = StatusChooserBottomSheetDialogFragment.newInstance(
                    request.id,
                    request.displayKey?.displayValue.orEmpty(),
                    request.isServiceRequest,
                    option,
                    StatusChooserType.DEFAULT,
                    canEdit,
                    true
                )
                statusBottomSheet.show(fragment.childFragmentManager, null)
            }
            2 -> {
                val fragment1 = RequesterDetailsFragment()
                fragment1.arguments = bundleOf(
                    "requester_id" to request.requester?.id,
                    "request_id" to fragment.requestId
                )
                fragment1.show(fragment.childFragmentManager, "RequesterBottomSheetFragment")
            }
            else -> {
                // Both permission flags come from the request's loaded links; when no links are
                // loaded, both are false.
                val isUploadAllowed =
                    fragment.viewModel.links?.links?.find { link -> link.name == "uploads" && link.method == "post" } != null
                // Deleting needs an edit link that does not list attachments as non-editable
                val isEditAllowed =
                    fragment.viewModel.links?.links?.find { link ->
                        link.name == "edit" && link.method == "put" &&
                            !(link.nonEditableFields ?: emptyList()).contains("attachments")
                    } != null
                val intent = Intent(fragment.activity, AttachmentsActivity::class.java).apply {
                    putExtra("request_id", request.id)
                    putExtra(
                        "attachment_from",
                        AttachmentFrom.REQUEST.ordinal
                    )
                    putExtra("add_attachment_allowed", isUploadAllowed)
                    putExtra("delete_attachment_allowed", isEditAllowed)
                }
                // Launching through the fragment's activity-result launcher lets the fragment
                // receive the result when the attachments screen closes.
                fragment.attachmentsLauncher.launch(intent)
            }
        }
    }

}
