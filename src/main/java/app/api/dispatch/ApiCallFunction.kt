/*
 * Turns a call's input into one of many service calls, with a numeric selector choosing the
 * branch. Most branches treat the input as an OAuth token; selector 5 expects a pair of strings
 * and selector 9 expects a request-list response. Each branch casts `receiver`, `firstArg` and
 * `secondArg` to the types it needs. For most selectors it returns the service's reactive result.
 * Selector 9 writes to the local database and returns Unit. A wrong pairing of selector and
 * argument types fails at run time with a ClassCastException.
 */
package app.api.dispatch

import android.app.Application
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalFunctionAdapter
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalViewModel
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStatusChangeViewModel
import com.calvodex.sdp.ondemand.dashboard.slaviolated.SlaViolatedRequestViewmodel
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.RequestFafrViewModel
import com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel.AssignTechnicianViewModel
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistDetailViewmodel
import com.calvodex.sdp.ondemand.requests.details.RequestDetailViewmodel
import com.calvodex.sdp.ondemand.requests.details.RequestDetailsPagerViewModel
import com.calvodex.sdp.ondemand.requests.details.RevertCancellationViewmodel
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel
import com.calvodex.sdp.ondemand.requests.listing.RequestActionsViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.resolution.ResolutionViewModel
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.WorkLogViewModel
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionCommentsViewModel
import com.calvodex.sdp.ondemand.task.TaskActionsViewModel
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.viewmodel.TaskCommentsViewModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import app.dispatch.ApiRequestFunction
import app.dispatch.ResponseMerger
import io.reactivex.Single
import io.reactivex.internal.observers.BlockingMultiObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.schedulers.Schedulers
import share.ShareFunctionAdapter

/**
 * The three slots are untyped, and each selector gives them its own meaning. For selectors 12 and
 * 14 the id list sits in `receiver` and the view model in another slot, and selector 13 carries
 * its field map in `receiver`. Any selector outside 0 to 18 runs the task-comment branch.
 */
class ApiCallFunction(val receiver: Any?, val firstArg: Any?, val secondArg: Any?, val selector: Int) : (Any?) -> Any? {
    /**
     * Takes `secondArg` before `firstArg` and swaps them into the primary constructor. The
     * `String` type of the third parameter separates this overload from the primary one.
     */
    constructor(receiver: Any?, secondArg: Any?, firstArg: String, selector: Int) : this(receiver, firstArg, secondArg, selector)
    /**
     * Takes the string argument first and the view model second, then reorders them into the
     * primary layout.
     */
    constructor(firstArg: String, receiver: BaseViewModel, secondArg: String, selector: Int) : this(receiver, firstArg, secondArg as Any?, selector)

    override fun invoke(o: Any?): Any? {
        return when (selector) {
            0 -> {
                val oAuthToken = o as String
                val viewmodel = receiver as SlaViolatedRequestViewmodel
                viewmodel.repository.fetchWidgetData(firstArg as String, secondArg as String, oAuthToken)
            }

            1 -> {
                val oAuthToken = o as String
                val model = receiver as AssignTechnicianViewModel
                // Builds a search that matches on both the id in `firstArg` and the site in
                // `secondArg`, joined by a logical "and".
                val map = mapOf(
                    "list_info" to mapOf(
                        "search_criteria" to arrayOf(
                            mapOf("field" to "id", "condition" to "is", "value" to firstArg as String),
                            mapOf("field" to "site", "condition" to "is", "value" to secondArg as String, "logical_operator" to "and")
                        )
                    )
                )
                val builder = GsonBuilder()
                // Null serialization is turned on for this builder before it goes to the
                // serializer.
                builder.serializeNulls()
                val jsonBody = org.reactivestreams.OutlinedCalls.toJson(builder, map, "toJson(...)")
                com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().getRequestGroup(model.portalName, model.requestId, jsonBody, oAuthToken)
            }

            2 -> {
                val oAuthToken = o as String
                val viewmodel = receiver as RequestChecklistDetailViewmodel
                viewmodel.apiService.getRequestChecklistSummary(
                    viewmodel.portalName,
                    firstArg as String,
                    secondArg as String,
                    oAuthToken
                )
            }

            3 -> {
                val oAuthToken = o as String
                val model = receiver as RequestShareViewModel
                val metaInfo = model.apiServiceLazy.value.getRequestShareItemMetaInfo(
                    model.portalName,
                    firstArg as String,
                    secondArg as String,
                    oAuthToken
                )
                    .subscribeOn(Schedulers.io())
                val details = model.apiServiceLazy.value.getRequestShareDetails(
                    model.portalName,
                    firstArg as String,
                    secondArg as String,
                    oAuthToken
                )
                    .subscribeOn(Schedulers.io())
                // The zip emits only once both calls have succeeded, and the wrapped merger
                // combines the two responses into one value. If either call fails, the zipped
                // result fails.
                Single.zip(metaInfo, details, ShareFunctionAdapter(ResponseMerger(1), 4))
            }

            4 -> {
                val oAuthToken = o as String
                val model = receiver as SolutionCommentsViewModel
                model.serviceLazy.getSolutionComment(model.portalName, firstArg as String, secondArg as String, oAuthToken)
            }

            5 -> {
                // Here the input is a pair of strings rather than a token, so the token is
                // obtained separately.
                val pair = o as Pair<*, *>
                val first = pair.first as String
                val second = pair.second as String
                val model = receiver as AllApprovalViewModel
                // Flat-maps over the IAM token stream, so the token is fetched first. The approval
                // request built from the pair, the list in `secondArg` and the id in `firstArg` is
                // then issued with that token.
                SingleFlatMap<String, Any>(
                    model.oauthTokenFromIAM,
                    ApprovalFunctionAdapter(
                        ApiRequestFunction(first, second, secondArg as java.util.ArrayList<*>, model, firstArg as String),
                        6
                    ) as io.reactivex.functions.Function<String, io.reactivex.SingleSource<Any>>
                )
            }

            6 -> {
                val oAuthToken = o as String
                val model = receiver as ApprovalViewModel
                // Asks for the first 100 approvals sorted by `sent_on`, newest first. The `!!` on
                // the stage throws if the change detail carries no stage.
                model.getApiService().getChangeApprovals(model.portalName, firstArg as String, (secondArg as ChangeDetailResponse).change.stage!!.id, com.google.gson.Gson().toJson(mapOf("list_info" to mapOf("start_index" to 1, "row_count" to 100, "sort_field" to "sent_on", "sort_order" to "desc"))), oAuthToken)
            }

            7 -> {
                val oAuthToken = o as String
                val model = receiver as ChangeStatusChangeViewModel
                val changeStageId = firstArg as String
                // Searches statuses whose stage matches the stage id in `firstArg`, up to 100
                // rows. The id of the change being edited travels in `secondArg`.
                val map = mapOf(
                    "list_info" to mapOf(
                        "start_index" to 1,
                        "row_count" to 100,
                        "search_criteria" to mapOf(
                            "field" to "stage",
                            "condition" to "like",
                            "value" to mapOf("id" to changeStageId),
                            "children" to arrayOf(
                                mapOf("field" to "name", "condition" to "like", "values" to arrayOf(""), "logical_operator" to "and")
                            )
                        )
                    )
                )
                (model.repositoryLazy.value as ApiService).getChangeStatus(model.portalName, secondArg as String, com.google.gson.Gson().toJson(map), oAuthToken)
            }

            8 -> {
                val oAuthToken = o as String
                val model = receiver as RequestFafrViewModel
                val editorType = model.addRequestViewModel.requestId
                val map = mapOf(
                    "list_info" to mapOf(
                        "start_index" to 1,
                        "row_count" to 100,
                        "search_criteria" to mapOf("field" to "id", "condition" to "is", "value" to (firstArg as AddRequestDataItem).id!!)
                    )
                )
                val jsonBody = com.google.gson.Gson().toJson(map)
                val service = secondArg as ApiService
                // With no request id (a new request) the generic editor list is fetched; otherwise
                // the request's own editor endpoint is used.
                if (editorType == null) service.getRequestEditorList(model.portalName, jsonBody, oAuthToken) else service.getRequestEditor(model.portalName, editorType, jsonBody, oAuthToken)
            }

            9 -> {
                // An empty result for this request means it is removed from the local table, keyed
                // by the id in `firstArg`. Otherwise the request object in `secondArg` is stored.
                if ((o as RequestListResponse).requests.isEmpty()) {
                    DatabaseManager.getDatabase((receiver as RequestDetailViewmodel).getApplication<Application>())!!.requestsDao.deleteRequest(firstArg as String)
                } else {
                    val completable = DatabaseManager.getDatabase((receiver as RequestDetailViewmodel).getApplication<Application>())!!.requestsDao.insertRequest(secondArg as RequestListResponse.Request)
                    val observer = BlockingMultiObserver<Any>()
                    completable.subscribe(observer)
                    // Blocks the calling thread until the insert completes, so the branch only
                    // returns after the row is written.
                    observer.blockingGet()
                }
                // Both database paths end with Unit, since this branch produces no reactive
                // source.
                Unit
            }

            10 -> {
                val oAuthToken = o as String
                val model = receiver as RequestDetailsPagerViewModel
                // Sends the comment from `firstArg` as a worklog timer body for the request id in
                // `secondArg`.
                val map = mapOf("worklog_timer" to mapOf("comment" to firstArg as String))
                model.apiService.addWorklogTimer(model.portalName, secondArg as String, com.google.gson.Gson().toJson(map), oAuthToken)
            }

            11 -> {
                val oAuthToken = o as String
                // The comment becomes the status change comment when the cancelled request in
                // `secondArg` is reopened.
                val map = mapOf("status_change_comments" to firstArg as String)
                val viewmodel = receiver as RevertCancellationViewmodel
                com.calvodex.sdp.ondemand.apiservice.ApiClient.getApiService().reopenRequest(viewmodel.portalName, secondArg as String, com.google.gson.Gson().toJson(map), oAuthToken)
            }

            12 -> {
                val oAuthToken = o as String
                // A null or empty field map sends no body (null). Otherwise the fields are wrapped
                // under a "request" key.
                val requestJson = (firstArg as Map<*, *>?)?.takeIf { it.isNotEmpty() }?.let { Gson().toJson(mapOf("request" to it)) }
                val model = secondArg as RequestActionsViewModel
                // The id list in `receiver` is joined with commas, for example ids 12 and 15
                // become "12,15".
                model.apiService.closeRequests(model.portalName, (receiver as List<*>).joinToString(","), requestJson, oAuthToken)
            }

            13 -> {
                val oAuthToken = o as String
                // Same body rule as the bulk close, but the optional map comes from `receiver` and
                // the single request id from `firstArg`.
                val requestJson = (receiver as Map<*, *>?)?.takeIf { it.isNotEmpty() }?.let { Gson().toJson(mapOf("request" to it)) }
                val model = secondArg as RequestActionsViewModel
                model.apiService.closeRequest(model.portalName, firstArg as String, requestJson, oAuthToken)
            }

            14 -> {
                val oAuthToken = o as String
                val model = firstArg as RequestActionsViewModel
                // The technician object from `secondArg` is nested under request.technician. The
                // comma-joined ids come from the list held in `receiver`.
                val jsonBody = com.google.gson.Gson().toJson(mapOf("request" to mapOf("technician" to (secondArg as SDPObject))))
                model.apiService.assignRequests(model.portalName, (receiver as java.util.ArrayList<*>).joinToString(","), jsonBody, oAuthToken)
            }

            15 -> {
                val oAuthToken = o as String
                val model = receiver as RequestActionsViewModel
                // Each linked id becomes its own object, so ids "4" and "9" are sent as
                // [{"id":"4"},{"id":"9"}] under "merge_requests". The target request id is in
                // `firstArg`.
                val linkedRequestIds = java.util.ArrayList<Any>((secondArg as java.util.ArrayList<String>).size)
                for (id in secondArg) {
                    linkedRequestIds.add(mapOf("id" to id))
                }
                model.apiService.mergeRequests(model.portalName, firstArg as String, com.google.gson.Gson().toJson(mapOf("merge_requests" to linkedRequestIds)), oAuthToken)
            }

            16 -> {
                val oAuthToken = o as String
                val model = receiver as ResolutionViewModel
                // Shadows the property with a nullable string, so a missing resolution is allowed.
                val firstArg = firstArg as String?
                val map = mapOf(
                    "request" to mapOf(
                        "resolution" to firstArg?.let {
                            // When `firstArg` is null the "resolution" entry holds null instead of
                            // a content object. The null-serializing builder below is given that
                            // map.
                            mapOf("content" to it)
                        }
                    )
                )
                val builder = GsonBuilder()
                builder.serializeNulls()
                val jsonBody = org.reactivestreams.OutlinedCalls.toJson(builder, map, "toJson(...)")
                model.lazyOauthProvider.value.quickUpdateRequest(model.portalName, secondArg as String, jsonBody, oAuthToken)
            }

            17 -> {
                val oAuthToken = o as String
                val model = receiver as WorkLogViewModel
                // Deletes the worklog identified by the two ids in `firstArg` and `secondArg`.
                model.apiService.deleteTaskWorklog(model.portalName, firstArg as String, secondArg as String, oAuthToken)
            }

            18 -> {
                val oAuthToken = o as String
                val task = receiver as TaskDetailsResponse.Task?
                val requestId = task?.request?.id
                val changeId = task?.change?.id
                val model = secondArg as TaskActionsViewModel
                val closeTaskBody = TaskActionsViewModel.buildCloseTaskRequestBody()
                val comment = firstArg as String
                // A task linked to a change is closed through the changes endpoint. Only when
                // there is no change id does a request id select the requests endpoint. A task
                // with neither uses the standalone close call.
                when {
                    changeId != null -> model.apiService.closeModuleTask(model.portalName, "changes", changeId, comment, closeTaskBody, oAuthToken)
                    requestId != null -> model.apiService.closeModuleTask(model.portalName, "requests", requestId, comment, closeTaskBody, oAuthToken)
                    else -> model.apiService.closeTask(model.portalName, comment, closeTaskBody, oAuthToken)
                }
            }

            else -> {
                val oAuthToken = o as String
                val model = receiver as TaskCommentsViewModel
                // Fallback for every selector not matched above: fetches a task comment using the
                // two ids.
                model.apiService.getTaskComment(model.portalName, firstArg as String, secondArg as String, oAuthToken)
            }
        }
    }
}
