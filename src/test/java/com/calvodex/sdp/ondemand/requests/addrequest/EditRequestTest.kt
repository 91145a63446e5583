package com.calvodex.sdp.ondemand.requests.addrequest

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditRequestTest {
    private val detail = DetailSteps()
    private val session get() = detail.session

    @After
    fun stop() = detail.stop()

    @Test
    fun editFromTheDetailMenuShowsTheRequestAndSavesAChange() {
        val d = detail.openDetail("Printer jammed")
        val edit = EditFormSteps(detail)
        edit.giveRequester()
        session.waitFor("edit action") { d.binding.toolbar.menu.findItem(R.id.actionEditRequest).isVisible }
        d.binding.toolbar.menu.performIdentifierAction(R.id.actionEditRequest, 0)
        val form = session.open(session.nextStarted(d, "edit form"), AddRequestActivity::class.java)
        edit.changeSubject(form, "Printer jammed", "Printer jammed on floor 2")
        val stored = detail.steps.store.get(detail.steps.portalId, "requests", detail.requestId)!!
        assertEquals("Printer jammed on floor 2", stored.get("subject").asString)
    }
}
