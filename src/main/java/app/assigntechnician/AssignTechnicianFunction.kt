/*
 * Performs one of two steps of the group lookup, chosen by caseIndex. Case 0 takes an OAuth token
 * and returns the request-group API call for groupName. Any other case passes a GroupListResponse
 * and groupName to the view model and returns Unit. groupName must be non-null in both cases, or
 * the !! throws.
 */
package app.assigntechnician

import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel.AssignTechnicianViewModel

class AssignTechnicianFunction
    (val viewModel: AssignTechnicianViewModel, val groupName: String?, val caseIndex: Int) :
    Function1<Any?, Any> {
    override fun invoke(input: Any?): Any {
        when (caseIndex) {
            0 -> {
                val oAuthToken = input as String
                return com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestGroup(
                    viewModel.portalName,
                    viewModel.requestId,
                    groupName!!,
                    oAuthToken
                )
            }
            else -> {
                viewModel.handleGroupListResponse(
                    input as GroupListResponse,
                    groupName!!,
                    false
                )
                return Unit
            }

        }
    }
}
