package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.requests.RequestSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestDetailTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun tappingARowOpensItsDetailsWithTheServersSummary() {
        steps.addRequest("Badge reader offline")
        val (dashboard, fragment) = steps.openRequestList()
        steps.row(fragment, 0).itemView.performClick()
        val detail = session.open(session.nextStarted(dashboard, "request details"), RequestDetailActivity::class.java)
        var page: RequestDetailsFragment? = null
        session.waitFor("request summary") {
            page = detail.supportFragmentManager.fragments.filterIsInstance<RequestDetailsFragment>().firstOrNull()
            page?.binding?.details?.subjectView?.text?.isNotEmpty() == true
        }
        assertEquals("Badge reader offline", page!!.binding!!.details.subjectView.text.toString())
    }
}
