/*
 * Turns the add-worklog form values into a JSON body and sends it to one of the add-worklog
 * endpoints, chosen by which parent ids are set. The object is a function from an OAuth token to
 * the Single the API returns, so the token can be obtained before the request is built.
 */
package com.calvodex.sdp.ondemand.requests.worklog.viewmodel

import com.calvodex.sdp.ondemand.requests.worklog.model.AddWorklogResponse
import io.reactivex.Single

class AddWorklogRequestFunction(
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
) : (String) -> Single<AddWorklogResponse> {

    override fun invoke(oAuthToken: String): Single<AddWorklogResponse> {
        // owner!! throws before any request is made if the view model has no owner set.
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
        // run makes apiService the receiver, so the bare endpoint calls below are its methods.
        return viewModel.apiService.run {
            val portalName = viewModel.getPortalName()
            // Parent ids are checked in order: request, then change, then task alone. For example,
            // requestId "5" with timerId "9" calls addTaskWorklog(portal, "requests", "5", "9",
            // ...), while requestId "5" alone calls addWorklog.
            if (requestId != null) {
                if (timerId == null) {
                    addWorklog(
                        portalName,
                        "requests",
                        requestId,
                        workLogInputData,
                        oAuthToken
                    )
                } else {
                    addTaskWorklog(
                        portalName,
                        "requests",
                        requestId,
                        timerId,
                        workLogInputData,
                        oAuthToken
                    )
                }
            } else {
                // A change id is used only when no request id is set; the same split between plain
                // and task worklogs applies.
                if (changeId != null) {
                    if (timerId == null) {
                        addWorklog(
                            portalName,
                            "changes",
                            changeId,
                            workLogInputData,
                            oAuthToken
                        )
                    } else {
                        addTaskWorklog(
                            portalName,
                            "changes",
                            changeId,
                            timerId,
                            workLogInputData,
                            oAuthToken
                        )
                    }
                } else {
                    if (timerId == null) {
                        // With no request, change or task id, the exception is thrown from invoke
                        // itself rather than returned as a failed Single.
                        throw Exception("No api available to add WorkLog")
                    }
                    // A task with no parent id uses the overload that takes only the task id.
                    addTaskWorklog(
                        portalName,
                        timerId,
                        workLogInputData,
                        oAuthToken
                    )
                }
            }
        }
    }

}
