/*
 * Builds the same JSON body as the add path from the edited form values and sends it to the update
 * endpoint that matches the parent ids, naming the existing worklog by worklogId. Like the add
 * function, it maps an OAuth token to the API's Single, so the token can be fetched before the
 * request is built.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import io.reactivex.Single

class UpdateWorklogRequestFunction(
    private val viewModel: AddWorkLogViewmodel,
    private val startTime: Long,
    private val endTime: Long,
    private val description: String,
    private val notes: String,
    private val billable: Boolean,
    private val fromDateValue: String,
    private val toDateValue: String,
    private val currentDateValue: String,
    private val tags: String,
    private val workHours: String,
    private val workMinutes: String,
    private val workSeconds: String,
    private val notifyRequester: Boolean,
    private val sendMail: Boolean,
    private val includeMe: Boolean,
    private val timeZone: String,
    private val isSelfService: Boolean,
    private val isMspInstance: Boolean,
    private val requestId: String?,
    private val changeId: String?,
    // The task id of a task worklog: with it the call goes to the task-worklog endpoints.
    private val timerId: String?,
    private val worklogId: String,
) : (String) -> Single<AddWorklogResponse> {

    override fun invoke(oAuthToken: String): Single<AddWorklogResponse> {
        // owner!! throws before any call if no owner is set; the body is built exactly as for a
        // new worklog.
        val workLogInputData = AddWorkLogViewmodel.buildWorkLogJson(
            viewModel.owner!!.id,
            startTime,
            endTime,
            description,
            notes,
            billable,
            fromDateValue,
            toDateValue,
            currentDateValue,
            tags,
            workHours,
            workMinutes,
            workSeconds,
            notifyRequester,
            sendMail,
            includeMe,
            timeZone,
            isSelfService,
            isMspInstance
        )
        // run makes apiService the receiver of the endpoint calls.
        return viewModel.apiService.run {
            val portalName = viewModel.getPortalName()
            // Precedence is request, then change, then task alone; timerId decides between the
            // plain and task endpoints. For example, changeId "7" with timerId "9" and worklogId
            // "3" calls updateTaskWorklog(portal, "changes", "7", "9", "3", ...).
            if (requestId != null) {
                if (timerId == null) {
                    updateWorkLog(
                        portalName,
                        "requests",
                        requestId,
                        worklogId,
                        workLogInputData,
                        oAuthToken
                    )
                } else {
                    // On the task endpoint the task id sits between the parent id and the worklog
                    // id.
                    updateTaskWorklog(
                        portalName,
                        "requests",
                        requestId,
                        timerId,
                        worklogId,
                        workLogInputData,
                        oAuthToken
                    )
                }
            } else {
                if (changeId != null) {
                    if (timerId == null) {
                        updateWorkLog(
                            portalName,
                            "changes",
                            changeId,
                            worklogId,
                            workLogInputData,
                            oAuthToken
                        )
                    } else {
                        updateTaskWorklog(
                            portalName,
                            "changes",
                            changeId,
                            timerId,
                            worklogId,
                            workLogInputData,
                            oAuthToken
                        )
                    }
                } else {
                    if (timerId == null) {
                        // Thrown from invoke itself, not returned as a failed Single, when no
                        // request, change or task id is set.
                        throw Exception("No api available to update WorkLog")
                    }
                    // The task-only path calls updateWorklog, a different method from
                    // updateWorkLog above, with just the task id and worklog id.
                    updateWorklog(
                        portalName,
                        timerId,
                        worklogId,
                        workLogInputData,
                        oAuthToken
                    )
                }
            }
        }
    }
}
