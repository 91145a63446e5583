/*
 * Callback that takes a chosen status and a field map, with two modes selected by input. In mode 0
 * it reads request ids from a fragment's arguments and asks the dashboard's view model to approve
 * them with the map. In mode 1, used by the secondary constructor, it writes the status into the
 * add-request form, clears the pending status state and may rerun field-change rules. list and
 * activity are held as Any and cast on use, so they must match the mode's expected types or the
 * cast throws.
 */
package com.calvodex.sdp.ondemand.baseactivity

import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestStatusCommentDialog

class ApprovalSingleFunction(private val input: Int, private val list: Any, private val activity: Any) : Function2<SDPObject?, Map<String, Any?>, Unit> {

    constructor(activity: AddRequestActivity, list: Fragment): this(1, list, activity)


    override operator fun invoke(status: SDPObject?, map: Map<String, Any?>) {
        // Any input other than 0 or 1 does nothing.
        when (input) {
            0 -> {
                // Missing arguments or a missing key give null, which becomes an empty id list.
                val requestIds = (list as Fragment).arguments?.getStringArrayList("request_ids_array")
                (activity as DashboardActivity).requestActionsViewModel.approveRequests(
                    requestIds ?: emptyList(),
                    map
                )
            }
            1 -> {
                // A null status yields an item whose id and name are both null.
                val init = AddRequestDataItem(status?.id, status?.name)
                val temporaryBody = AddRequestData(status = init)
                val addRequestActivity = activity as AddRequestActivity
                addRequestActivity.addRequestViewModel.inputData = map
                addRequestActivity.addRequestViewModel.setFieldData("status", temporaryBody)
                addRequestActivity.updateFieldView("status")
                val model = addRequestActivity.addRequestViewModel
                model.pendingStatusUpdate = null
                model.pendingStatusRequest = null
                val isRuleUpdateNeeded = (list as RequestStatusCommentDialog).arguments?.getBoolean(
                    "execute_on_field_change_rule_on_completion"
                )
                // The value is Boolean?, so comparing with true treats missing arguments as false.
                if (isRuleUpdateNeeded == true) addRequestActivity.fieldChangeRuleHandler.executeOnFieldChange("status")
            }
        }
    }

}
