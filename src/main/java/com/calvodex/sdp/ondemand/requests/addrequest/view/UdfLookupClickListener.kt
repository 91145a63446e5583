/*
 * Opens a lookup picker for a user-defined field, with clickType choosing between two sheets.
 * Value 0 opens single selection through a paginated pick list sheet, and any other value opens
 * multi-selection through a multi-select sheet. Both paths take the lookup settings from udfData.
 * Both also resolve the depends-on value and requested portal id from the activity's view model
 * before building the sheet.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.view.View
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse

class UdfLookupClickListener(
    val activity: AddRequestActivity,
    val udfData: MetaInfoResponse.RequestMetainfo.UdfData,
    val fieldName: String,
    val secondaryName: String,
    val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                activity.currentFocus?.clearFocus()
                // Resolves the value of the field named in dependsOn and passes it to the sheet.
                val dependsOnValue = activity.viewModel.getDependsOnValue(udfData.dependsOn)
                val requestId = activity.viewModel.getRequestedPortalId()
                val udfMap = activity.viewModel.addRequestDataMap
                val addRequestData = udfMap[fieldName] as AddRequestData?
                val defaultPreferenceId =
                    addRequestData?.requestUdfReferenceEntity?.id
                // The non-null assertion requires the lookup field to carry an href; a null href
                // throws here, before any sheet is shown.
                val href = udfData.href!!
                val lookupEntity = udfData.lookupEntity
                val lookUpField = udfData.lookUpField
                // shouldSendId is true only for this exact lookUpField string, compared
                // case-sensitively.
                val shouldSendId = udfData.lookUpField == "cm_attributes.txt_name"
                val pickListPaginationBottomSheet =
                    PickListPaginationBottomSheet.newInstance(
                        requestId,
                        fieldName,
                        secondaryName,
                        defaultPreferenceId,
                        href,
                        lookupEntity,
                        lookUpField,
                        shouldSendId,
                        dependsOnValue
                    )
                // The sheet is shown with a null tag, so it cannot be looked up later by tag.
                pickListPaginationBottomSheet.show(activity.supportFragmentManager, null)
            }

            else -> {
                activity.currentFocus?.clearFocus()
                val dependsOnValue = activity.viewModel.getDependsOnValue(udfData.dependsOn)
                val requestId = activity.viewModel.getRequestedPortalId()
                val href = udfData.href!!
                val lookupEntity = udfData.lookupEntity
                val lookUpField = udfData.lookUpField
                val shouldSendId = udfData.lookUpField == "cm_attributes.txt_name"
                val multiSelectBottomSheetFragment =
                    MultiSelectBottomSheetFragment.newInstance(
                        requestId,
                        fieldName,
                        secondaryName,
                        href,
                        lookupEntity,
                        lookUpField,
                        shouldSendId,
                        dependsOnValue
                    )
                multiSelectBottomSheetFragment.show(activity.supportFragmentManager, null)
            }
        }
    }
}
