/*
 * Turns an OAuth token into one solution API call, chosen by type. Types 0, 2, 3 and 4 fetch
 * attachments, remove a like, like and dislike. Type 1 fetches the solution list, and type 5 or
 * any other value fetches details together with links. CallbackAdapter kinds 0, 1 and 4 forward to
 * this function and expect a Single back. solutionId is asserted non-null in every branch, so a
 * null id throws before any request is made.
 */
package app.beldabex

import app.api.dispatch.RxFunctionAdapter
import app.dispatch.ActionHandler
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionViewModel
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.schedulers.Schedulers

class SolutionApiFunction(val viewModel: SolutionViewModel, val solutionId: String?, val type: Int) : (Any?) -> Any {

    override fun invoke(p0: Any?): Any {
        val token = p0 as String
        when (type) {
            0 -> {
                // Paging is fixed, so the body is {"list_info":{"start_index":1,"row_count":100}}.
                // Rows beyond the first 100 are not fetched.
                val listInfo = mapOf(
                    "start_index" to 1,
                    "row_count" to 100
                )
                val params = "list_info" to listInfo
                val json = com.google.gson.Gson().toJson(mapOf(params))

                return viewModel.apiService.getSolutionAttachments(viewModel.portalName, solutionId!!, json, token)
            }
            1 -> {
                val id = solutionId!!
                // The category takes precedence, and the customer id is the fallback. If both are
                // null, null is passed on as the target.
                var targetId = viewModel.category
                if (targetId == null) {
                    val customer = viewModel.appDelegate.getCustomer()
                    targetId = customer?.id
                }

                val jsonBody = viewModel.buildListRequestJson(1, id, targetId)
                val request = viewModel.apiService.getSolutions(viewModel.portalName, jsonBody, token)
                val listFunction = SolutionListFunction(viewModel, 0)
                // Replies pass through CallbackAdapter kind 2 into SolutionListFunction(viewModel,
                // 0). Errors go to CallbackAdapter kind 3, which updates solutionListState, so the
                // returned Single emits Unit instead of failing.
                val mapper = CallbackAdapter(listFunction, 2)
                val map = SingleMap(request, mapper)
                val errorHandler = CallbackAdapter(viewModel, 3)
                return SingleOnErrorReturn(map, errorHandler, null)
            }
            2 -> {
                val portalName = viewModel.portalName
                return viewModel.apiService.removeSolutionLike(portalName, solutionId!!, token)
            }
            3 -> {
                val portalName = viewModel.portalName
                return viewModel.apiService.likeSolution(portalName, solutionId!!, token)
            }
            4 -> {
                val portalName = viewModel.portalName
                return viewModel.apiService.dislikeSolution(portalName, solutionId!!, token)
            }
            else -> {
                // The details request body is {"increment_hit":true}.
                val increment = mapOf("increment_hit" to true)
                val detailsJson = com.google.gson.Gson().toJson(increment)
                val apiService = viewModel.apiService
                val portal = viewModel.portalName
                val id = solutionId

                // Both requests subscribe on the io scheduler, so they can run at the same time.
                // zip waits for both replies, combines them through ActionHandler(viewModel, 1),
                // and fails if either request fails.
                val detailsRequest = apiService.getSolutionDetails(portal, id!!, detailsJson, token).subscribeOn(Schedulers.io())
                val linksRequest = viewModel.apiService.getSolutionLinks(viewModel.portalName, id, token).subscribeOn(Schedulers.io())
                return Single.zip(
                    detailsRequest,
                    linksRequest,
                    RxFunctionAdapter(ActionHandler(viewModel, 1), 26)
                )
            }
        }
    }
}
