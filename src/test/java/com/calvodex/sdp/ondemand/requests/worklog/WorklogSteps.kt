package com.calvodex.sdp.ondemand.requests.worklog

import com.calvodex.sdp.ondemand.requests.DetailSteps
import stubs.server.Json

/** Test helper of the worklog screens: the request detail they start from and the stand-in's worklogs. */
class WorklogSteps(val detail: DetailSteps = DetailSteps()) {
    val session get() = detail.session
    val store get() = detail.steps.store
    val portal get() = detail.steps.portalId
    val worklogs get() = store.list(portal, "worklogs")

    fun minutesSpent(w: com.google.gson.JsonObject): Long {
        val t = Json.`object`(w, "time_spent")!!
        return Json.string(t, "hours", "0").toLong() * 60 + Json.string(t, "minutes", "0").toLong()
    }
}
