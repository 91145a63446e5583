package dispatch

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.dashboard.DashboardViewModel
import com.calvodex.sdp.ondemand.dashboard.requestsummary.TotalCountForFiltersResponse
import com.calvodex.sdp.ondemand.dashboard.task.TotalCountForTaskFiltersResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import app.dispatch.ResponseHandler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import java.util.Optional

/**
 * Takes the OAuth token and returns the dashboard call that kind selects. Kind 16 (the only one)
 * loads the pending summary: the request filter counts, the user's pending approvals and the
 * user's open task count, zipped into the view model by ResponseHandler 1.
 */
class ApiResponseFunction(
    private val viewModel: DashboardViewModel,
    private val kind: Int
) : Function<String, SingleSource<Boolean>> {

    override fun apply(oAuthToken: String): SingleSource<Boolean> {
        val apiService = ApiService()
        val portalName = viewModel.portalName
        // The request and task counts are optional: a portal without the module, or a failed
        // count, leaves that count empty instead of failing the whole summary.
        val requestCounts = apiService.getTotalCountForFilters(portalName, null, oAuthToken)
            .map { Optional.of(it) }
            .onErrorReturnItem(Optional.empty<TotalCountForFiltersResponse>())
        val approvals = apiService.getMyPendingApprovals(portalName, oAuthToken)
        val taskCount = apiService.getTaskTotalCount(portalName, buildPendingTasksCountJson(), oAuthToken)
            .map { Optional.of(it) }
            .onErrorReturnItem(Optional.empty<TotalCountForTaskFiltersResponse>())
        return Single.zip(
            requestCounts,
            approvals,
            taskCount,
            Function3 { requests, approvalList, tasks ->
                ResponseHandler(viewModel, 1).invoke(requests, approvalList, tasks) as Boolean
            }
        )
    }

    companion object {
        /**
         * The tasks owned by the signed-in user, counted over the modules the pending tasks screen
         * lists.
         */
        fun buildPendingTasksCountJson(): String {
            val userId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid
            return Gson().toJson(
                mapOf(
                    "list_info" to mapOf(
                        "search_criteria" to mapOf(
                            "field" to "module",
                            "condition" to "is",
                            "values" to arrayOf("Request", "General", "Change"),
                            "children" to listOf(
                                mapOf(
                                    "field" to "owner.id",
                                    "condition" to "eq",
                                    "value" to userId,
                                    "logical_operator" to "and"
                                )
                            )
                        )
                    )
                )
            )
        }
    }
}
