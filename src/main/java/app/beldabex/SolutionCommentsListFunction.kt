/*
 * Turns an OAuth token into a request for one page of comments on entityId. Pages hold 50 rows
 * sorted by created_time, ascending on the initial load and descending otherwise, starting at
 * startIndex.
 */
package app.beldabex

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionCommentsViewModel

class SolutionCommentsListFunction(val viewModel: SolutionCommentsViewModel, val startIndex: Int, val isInitialLoad: Boolean, val isSolution: Boolean, val entityId: String) : (Any?) -> Any? {
    override fun invoke(token: Any?): Any? {
        val oAuthToken = token as String
        val listInfo = mutableMapOf<String, Any>(
            "sort_field" to "created_time",
            "start_index" to startIndex,
            "row_count" to 50,
            "sort_order" to if (isInitialLoad) "asc" else "desc"
        )

        if (!isSolution) {
            // search_fields is added only when isSolution is false, which yields
            // {"list_info":{…,"search_fields":{"is_public":false}}}.
            listInfo["search_fields"] = mapOf("is_public" to false)
        }

        val requestJson = Gson().toJson(mutableMapOf("list_info" to listInfo))

        return com.calvodex.sdp.ondemand.apiservice.ApiService.create().getSolutionComments(viewModel.portalName, entityId, requestJson, oAuthToken)
    }
}
