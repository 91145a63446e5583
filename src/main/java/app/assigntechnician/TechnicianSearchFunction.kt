/*
 * Runs technician and group searches for AssignTechnicianViewModel, with caseIndex choosing the
 * role each instance plays in an Rx chain. Case 2 and the default case build chains: they post a
 * running state, request data with a token, map the response through handlers wrapped in
 * RxFunctionAdapter, and route errors to AssignTechnicianErrorHandler. Case 0 is one of those
 * handlers and passes a technician list to the view model. Case 1 decides whether a query may
 * proceed by checking the group state for a network error.
 */
package app.assigntechnician

import app.api.dispatch.RxFunctionAdapter
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel.AssignTechnicianViewModel
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse

class TechnicianSearchFunction(
    val viewModel: AssignTechnicianViewModel,
    val caseIndex: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                viewModel.handleTechnicianListResponse(p1 as TechnicianListResponse, false)
                return Unit
            }

            1 -> {
                p1 as String
                // Returns true when no network-unavailable error is reported for groupState; the
                // query itself is only cast, never used.
                return !viewModel.isNetworkUnAvailableErrorThrown(
                    viewModel.groupState,
                    false
                )
            }

            2 -> {
                // Group search: fetch the first page of groups matching the query
                val query = p1 as String
                val searchInput = viewModel.buildGroupListJson(0, query)
                viewModel.groupState.postValue(
                    PaginationNetworkState.running()
                )
                return viewModel
                    .requestWithToken(searchInput)
                    .map(RxFunctionAdapter(AssignTechnicianFunction(viewModel, query, 1), 8))
                    .onErrorReturn(AssignTechnicianErrorHandler(viewModel, 0))
            }

            else -> {
                // Technician search within the selected group
                val query = p1 as String

                viewModel.technicianState.postValue(
                    PaginationNetworkState.running()
                )
                // A null sdpObject gives a null groupId, which is passed on unchanged.
                val groupId = viewModel.sdpObject?.id
                return viewModel.oauthTokenFromIAM
                    .flatMap(RxFunctionAdapter(ViewModelRequestFunction(viewModel, groupId, query, 1, 0), 5) as io.reactivex.functions.Function<String, io.reactivex.SingleSource<Any>>)
                    .map(RxFunctionAdapter(TechnicianSearchFunction(viewModel, 0), 9))
                    .onErrorReturn(AssignTechnicianErrorHandler(viewModel, 1))

            }
        }
    }
}
