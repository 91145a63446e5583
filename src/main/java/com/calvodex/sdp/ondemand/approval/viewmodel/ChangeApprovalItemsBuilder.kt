/*
 * Assembles the data behind an approval details screen as a two-argument function chosen by mode.
 * Mode 0 takes a change with its template plus the change meta info, and publishes the change
 * details on the view model. It then builds one untitled group of label-value rows: a customer row
 * only when PermissionHandler.isMspInstance() is true, six rows that are always shown, and six
 * more that appear only when the template lays out that field. Any other mode bundles purchase
 * order details, template and vendor into a Triple for a later step.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateDetailResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderTemplateResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.VendorDetails
import com.calvodex.sdp.ondemand.utils.ApprovalProperties
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.orDefault
import kotlin.jvm.functions.Function2

/**
 * viewModel holds the ApprovalViewModel in mode 0 but the purchase order details response in the
 * other mode, so callers must pass the type that matches mode.
 */
class ChangeApprovalItemsBuilder(
    private val viewModel: Any,
    private val mode: Int = 0
) : Function2<Any?, Any?, Any> {



    override fun invoke(detailsTriple: Any?, vendorTriple: Any?): Any = when (mode) {
        0 -> {
            val viewModel = viewModel as ApprovalViewModel
            // The first argument is the pair built by the last mode of ApprovalDetailsFunction.
            val detailsTriple =
                detailsTriple as Pair<ChangeDetailResponse, ChangeTemplateDetailResponse>
            // Each row title is resolved against this meta info through resolveChangeFieldName,
            // keyed by the API field name, such as "change_owner".
            val metaData = vendorTriple as ChangeMetaInfoResponse.MetaInfo
            // The details are published before any row is built, so observers receive them no
            // matter what this function returns.
            viewModel.releaseApprovals.value = detailsTriple.first
            val changeDetail = detailsTriple.first.change
            val templateDetail = detailsTriple.second
            // Collects every field name the template places in any section of any layout, and each
            // guarded row below appears only if its name is in this set. For example, with a
            // template whose sections list only priority and risk, just those two of the six
            // guarded rows are added.
            val disabledFields = mutableSetOf<String>()
            templateDetail.changeTemplate.layouts.forEach { layout ->
                layout.sections.forEach { section ->
                    section.fields.forEach { field ->
                        field.name?.let { fieldName ->
                            disabledFields.add(fieldName)
                        }
                    }
                }
            }
            val requestsListItems = arrayListOf<ApprovalProperties>()
            val aboutList = arrayListOf<ApprovalProperties.ApprovalPropertiesListItem>()
            // The customer row depends on the instance type, not on the template. It has no
            // not-assigned fallback, so its value may be null.
            if (PermissionHandler.isMspInstance())
                aboutList.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = viewModel.resolveChangeFieldName("customer", metaData),
                        value = changeDetail.customer?.name,
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                    )
                )
            // This row and the next five are always added. A missing name or time falls back
            // through orDefault to the localized not-assigned text.
            aboutList.add(
                ApprovalProperties.ApprovalPropertiesListItem(
                    title = viewModel.resolveChangeFieldName("change_owner", metaData),
                    value = changeDetail.changeOwner?.name.orDefault(viewModel.getString(R.string.not_assigned)),
                    fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                )
            )
            aboutList.add(
                ApprovalProperties.ApprovalPropertiesListItem(
                    title = viewModel.resolveChangeFieldName("change_manager", metaData),
                    value = changeDetail.changeManager?.name.orDefault(viewModel.getString(R.string.not_assigned)),
                    fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                )
            )
            aboutList.add(
                ApprovalProperties.ApprovalPropertiesListItem(
                    title = viewModel.resolveChangeFieldName("site", metaData),
                    value = changeDetail.site?.name.orDefault(viewModel.getString(R.string.not_assigned)),
                    fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                )
            )
            // The template is read without a safe call, so the change must carry one.
            aboutList.add(
                ApprovalProperties.ApprovalPropertiesListItem(
                    title = viewModel.resolveChangeFieldName("template", metaData),
                    value = changeDetail.template.name.orDefault(viewModel.getString(R.string.not_assigned)),
                    fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                )
            )
            aboutList.add(
                ApprovalProperties.ApprovalPropertiesListItem(
                    title = viewModel.resolveChangeFieldName("workflow", metaData),
                    value = changeDetail.workflow?.name.orDefault(viewModel.getString(R.string.not_assigned)),
                    fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                )
            )
            aboutList.add(
                ApprovalProperties.ApprovalPropertiesListItem(
                    title = viewModel.resolveChangeFieldName("completed_time", metaData),
                    value = changeDetail.completedTime?.displayValue.orDefault(viewModel.getString(R.string.not_assigned)),
                    fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                )
            )
            // Each of the remaining six rows is added only when its API field name was collected
            // above. They keep a fixed order: priority, scheduled start, scheduled end, risk,
            // urgency, impact.
            if (disabledFields.contains("priority"))
                aboutList.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = viewModel.resolveChangeFieldName("priority", metaData),
                        value = changeDetail.priority?.name.orDefault(viewModel.getString(R.string.not_assigned)),
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                    )
                )
            if (disabledFields.contains("scheduled_start_time"))
                aboutList.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = viewModel.resolveChangeFieldName("scheduled_start_time", metaData),
                        value = changeDetail.scheduledStartTime?.displayValue.orDefault(viewModel.getString(R.string.not_assigned)),
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                    )
                )
            if (disabledFields.contains("scheduled_end_time"))
                aboutList.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = viewModel.resolveChangeFieldName("scheduled_end_time", metaData),
                        value = changeDetail.scheduledEndTime?.displayValue.orDefault(viewModel.getString(R.string.not_assigned)),
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                    )
                )
            if (disabledFields.contains("risk"))
                aboutList.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = viewModel.resolveChangeFieldName("risk", metaData),
                        value = changeDetail.risk?.name.orDefault(viewModel.getString(R.string.not_assigned)),
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                    )
                )
            if (disabledFields.contains("urgency"))
                aboutList.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = viewModel.resolveChangeFieldName("urgency", metaData),
                        value = changeDetail.urgency?.name.orDefault(viewModel.getString(R.string.not_assigned)),
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                    )
                )
            if (disabledFields.contains("impact"))
                aboutList.add(
                    ApprovalProperties.ApprovalPropertiesListItem(
                        title = viewModel.resolveChangeFieldName("impact", metaData),
                        value = changeDetail.impact?.name.orDefault(viewModel.getString(R.string.not_assigned)),
                        fieldType = ApprovalProperties.ApprovalPropertiesListItem.FieldType.TEXT
                    )
                )
            // All rows go into a single group with a null header, so mode 0 always returns a
            // one-element list of ApprovalProperties.
            requestsListItems.add(ApprovalProperties(null, aboutList))
            requestsListItems
        }

        else -> {
            // Here the constructor argument is the purchase order details, and the two invoke
            // arguments are its template and its vendor. They are returned as a Triple in that
            // order without further work.
            val poId = (viewModel as PurchaseOrderDetailsResponse)
            val templateResponse = (detailsTriple as PurchaseOrderTemplateResponse)
            val vendor = (vendorTriple as VendorDetails)
            Triple(poId, templateResponse, vendor)
        }

    }
}
