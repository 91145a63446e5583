/*
 * Assembles the calls behind a worklog screen. With kind 0 it builds three calls (the first
 * worklog page, the worklog links, and, for a request's own worklogs, the request details) and
 * zips them into one Single; otherwise it returns the call for a single worklog. In kind 0, the
 * list and links calls choose their endpoint by the same precedence, requestId before changeId
 * before workItemId alone, so the page and its links refer to the same item. invoke builds the
 * Singles without subscribing to them.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import com.calvodex.sdp.ondemand.requests.templates.view.CallbackRouter
import com.calvodex.sdp.ondemand.requests.worklog.model.WorkLogLinksResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers
import java.util.Optional

/**
 * With [kind] 0, loads the first worklog page together with its links and request data;
 * any other value loads a single worklog.
 */
class WorkLogPageRequest(
    val viewModel: WorkLogViewModel,
    val requestId: String?,
    val changeId: String?,
    val workItemId: String?,
    val kind: Int
) : (String) -> Any? {

    override fun invoke(oAuthToken: String): Any {
        when (kind) {
            0 -> {
                // This list page always starts at index 1.
                val listRequestJson = WorkLogViewModel.buildListRequestJson(1)
                // workItemId decides between the module's own worklogs and those of one task
                // inside it; for example, changeId "C" with workItemId "T" reads the task worklogs
                // under changes.
                val worklogListApi: Single<WorklogResponse> = if (requestId != null) {
                    if (workItemId == null) {
                        viewModel.apiService.getModuleWorkLogs(
                            viewModel.portalName,
                            "requests",
                            requestId,
                            listRequestJson,
                            oAuthToken
                        )
                    } else {
                        viewModel.apiService.getModuleTaskWorkLogs(
                            viewModel.portalName,
                            "requests",
                            requestId,
                            workItemId,
                            listRequestJson,
                            oAuthToken
                        )
                    }
                } else if (changeId != null) {
                    if (workItemId == null) {
                        viewModel.apiService.getModuleWorkLogs(
                            viewModel.portalName,
                            "changes",
                            changeId,
                            listRequestJson,
                            oAuthToken
                        )
                    } else {
                        viewModel.apiService.getModuleTaskWorkLogs(
                            viewModel.portalName,
                            "changes",
                            changeId,
                            workItemId,
                            listRequestJson,
                            oAuthToken
                        )
                    }
                } else if (workItemId == null) {
                    // With no id at all there is nothing to query, so invoke throws here, before
                    // any of the three calls is built, and the caller gets an
                    // IllegalArgumentException instead of a Single.
                    throw IllegalArgumentException("No Worklog List Api Available.")
                } else {
                    viewModel.apiService.getTaskWorkLogs(
                        viewModel.portalName,
                        workItemId,
                        listRequestJson,
                        oAuthToken
                    )
                }
                // Each source is moved to the io scheduler, so when the zip subscribes, the
                // requests start on io threads and can overlap instead of running one after
                // another on the subscribing thread.
                val pageRequestApi = worklogListApi.subscribeOn(Schedulers.io())

                val worklogLinksApi: Single<WorkLogLinksResponse> = if (requestId != null) {
                    if (workItemId == null) {
                        viewModel.apiService.getModuleWorkLogLinks(viewModel.portalName, "requests", requestId, oAuthToken)
                    } else {
                        viewModel.apiService.getModuleTaskWorkLogLinks(
                            viewModel.portalName,
                            "requests",
                            requestId,
                            workItemId,
                            oAuthToken
                        )
                    }
                } else if (changeId != null) {
                    if (workItemId == null) {
                        viewModel.apiService.getModuleWorkLogLinks(viewModel.portalName, "changes", changeId, oAuthToken)
                    } else {
                        viewModel.apiService.getModuleTaskWorkLogLinks(
                            viewModel.portalName,
                            "changes",
                            changeId,
                            workItemId,
                            oAuthToken
                        )
                    }
                } else if (workItemId == null) {
                    throw IllegalArgumentException("No Worklog Links Api Available.")
                } else {
                    viewModel.apiService.getTaskWorkLogLinks(viewModel.portalName, workItemId, oAuthToken)
                }
                val linksRequestApi = worklogLinksApi.subscribeOn(Schedulers.io())

                // Request data is only fetched for a request's own worklogs; otherwise an empty Optional is used.
                val changeRuleSource: Single<*> = if (requestId != null && workItemId == null) {
                    val requestDetailsApi = viewModel.apiService.getRequestDetails(viewModel.portalName, requestId, oAuthToken)
                    // The details response passes through a mapping built from ResponseMapper
                    // before it reaches the zip.
                    SingleMap(requestDetailsApi, CallbackRouter(ResponseMapper(24), 15))
                } else {
                    Single.just(Optional.empty<Any>())
                }
                val changeRuleApi = changeRuleSource.subscribeOn(Schedulers.io())

                // zip emits once, after all three sources succeed, and hands their results to the
                // view model's onWorkLogListPageDataObtained wrapped in CallbackRouter; if any
                // source fails, the zipped Single fails and the other results are dropped.
                return Single.zip(
                    pageRequestApi,
                    linksRequestApi,
                    changeRuleApi,
                    CallbackRouter(viewModel::onWorkLogListPageDataObtained, 11)
                )
            }
            else -> {
                // All three ids are passed as given and may be null; unlike the kind 0 branch, no
                // precedence is applied here.
                return viewModel.apiService.getWorkLog(
                    viewModel.portalName,
                    requestId,
                    changeId,
                    workItemId,
                    oAuthToken
                )
            }
        }
    }
}
