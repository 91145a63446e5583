/*
 * Routes clicks on the audit marking screen into the owning activity, using the action code fixed
 * at construction. The three picker codes each store a field key in pendingUploadId and open a
 * selection list whose path sits under the current auditId. The submit branch reads the chosen
 * objects from the view model and the typed text from the bound inputs, then checks them in a
 * fixed order. If every check passes, it builds a nested map, serializes it with Gson and hands it
 * to markAuditForAsset. The listener keeps no state of its own beyond action; everything it
 * touches belongs to the activity or its view model.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.view.View
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.showRequiredError

/**
 * One listener class serves several views; action picks the behavior: 0 user picker, 1 audit state
 * picker, 2 sub-state picker, 3 the activity's onBackPressedDispatcher.onBackPressed() call, anything else submits the audit mark.
 */
class AddAuditClickListener(private val activity: AddAuditActivity, val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The key stored in pendingUploadId is the same one passed to openSelectionList,
                // and it is set before the list opens.
                activity.pendingUploadId = "actual_user"
                val path = "/technician_asset_audits/${activity.auditId}/newly_identified_asset/actual_user"
                activity.openSelectionList(
                    activity.getString(R.string.req_category_search_hint),
                    "actual_user",
                    path,
                    null,
                    true
                )
            }

            1 -> {
                activity.pendingUploadId = "asset_audit_state"
                val path =
                    "/technician_asset_audits/${activity.auditId}/audited_assets/asset_audit_state"
                activity.openSelectionList(
                    activity.getString(R.string.audit_state),
                    "asset_audit_state",
                    path,
                    null,
                    false
                )
            }

            2 -> {
                activity.pendingUploadId = "sub_state"
                val path = "/technician_asset_audits/${activity.auditId}/audited_assets/sub_state"
                activity.openSelectionList(
                    activity.getString(R.string.sub_state),
                    "sub_state",
                    path,
                    activity.viewModel.auditState?.internalName,
                    false
                )
            }

            3 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }

            else -> {
                // While a mark request is RUNNING, extra taps on submit do nothing, so a second
                // request cannot start during the first.
                if (activity.viewModel.markAuditState.value?.status != Status.RUNNING) {
                    val assetId = activity.viewModel.asset?.id
                    val userId = activity.viewModel.selectedObject?.id
                    // An absent EditText becomes "", so the isEmpty checks below treat it as not
                    // filled.
                    val location = activity.binding.tvLocation.editText?.text?.toString() ?: ""
                    val comments = activity.binding.tvComments.editText?.text?.toString() ?: ""
                    val attachmentIds =
                        activity.viewModel.attachments.value?.map { it.fileId }
                    val state = activity.viewModel.auditState
                    val subState = activity.viewModel.pendingObject?.id

                    // Validate the required and mandatory fields before building the request body
                    when {
                        // Only the first failing branch reports an error. For example, with no
                        // state and an empty mandatory location, only the audit state field is
                        // flagged. A null mandatoryFields list makes every mandatory check false.
                        state == null -> activity.binding.tvAuditState.showRequiredError()

                        // A sub-state is required only when the state's internalName contains
                        // missing_assets.
                        state.internalName.contains("missing_assets") && subState == null -> activity.binding.tvAuditSubState.showRequiredError()

                        // Mandatory names are matched by substring, so any entry that contains
                        // "user" makes the user field required.
                        activity.mandatoryFields?.any { it.contains("user") } == true && userId == null -> activity.binding.tvUserName.showRequiredError()

                        activity.mandatoryFields?.any { it.contains("location") } == true && location.isEmpty() -> activity.binding.tvLocation.showRequiredError()

                        activity.mandatoryFields?.find { it.contains("comments") } != null && comments.isEmpty() -> activity.binding.tvComments.showRequiredError()

                        activity.mandatoryFields?.any { it.contains("attachments") } == true && activity.viewModel.attachments.value.isNullOrEmpty() -> activity.showMessage(
                            activity.getString(R.string.err_attachment_required),
                            0
                        )

                        else -> {
                            val jsonData = hashMapOf<String, Any>(
                                "asset" to mapOf("id" to assetId),
                                "asset_audit_state" to mapOf("id" to state.id)
                            )
                            // A non-empty sub-state id drops user, location and attachments even
                            // when they are filled. For example, sub-state "5" with location
                            // "Hall" sends only the asset, asset_audit_state,
                            // asset_audit_sub_state and any comments.
                            if (subState.isNullOrEmpty().not()) {
                                jsonData["asset_audit_sub_state"] = mapOf("id" to subState)
                            } else {
                                if (userId != null) jsonData["user"] = mapOf("id" to userId)
                                if (location.isNotEmpty()) jsonData["location"] = location
                                if (!attachmentIds.isNullOrEmpty()) jsonData["attachments"] =
                                    attachmentIds.map { mapOf("file_id" to it) }
                            }
                            // Comments are added on both paths, whether or not a sub-state was
                            // set.
                            if (comments.isNotEmpty()) jsonData["comments"] = comments
                            // Everything is nested under one key, giving
                            // {"mark_as_audited":{"asset":{"id":…},"asset_audit_state":{"id":…},…}}.
                            val mainObject = mapOf("mark_as_audited" to jsonData)
                            val markData = Gson().toJson(mainObject)
                            // This request's progress shows up in markAuditState, which is what
                            // the RUNNING guard above reads.
                            activity.viewModel.markAuditForAsset(
                                activity.auditId,
                                activity.siteConfigurationId,
                                markData
                            )
                        }
                    }
                }
            }
        }
    }
}
