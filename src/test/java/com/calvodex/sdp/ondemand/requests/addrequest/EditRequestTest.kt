package com.calvodex.sdp.ondemand.requests.addrequest

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Json
import stubs.server.Seed

@RunWith(RobolectricTestRunner::class)
class EditRequestTest {
    private val detail = DetailSteps()
    private val session get() = detail.session

    @After
    fun stop() = detail.stop()

    private fun field(form: AddRequestActivity, key: String): TextInputLayout =
        form.binding.fieldsLayout.findViewWithTag(key)

    @Test
    fun editFromTheDetailMenuShowsTheRequestAndSavesAChange() {
        val d = detail.openDetail("Printer jammed")
        // The request's requester is a portal user, as the add form stores it.
        val jane = Seed.addUser(detail.steps.store, detail.steps.portalId, "jane.doe@zylker.example", "Requester", false)
        detail.steps.store.update(detail.steps.portalId, "requests", detail.requestId, Json.obj("requester",
            Json.obj("id", jane.get("id").asString, "name", jane.get("name").asString, "email_id", "jane.doe@zylker.example")))
        session.waitFor("edit action") { d.binding.toolbar.menu.findItem(R.id.actionEditRequest).isVisible }
        d.binding.toolbar.menu.performIdentifierAction(R.id.actionEditRequest, 0)
        val form = session.open(session.nextStarted(d, "edit form"), AddRequestActivity::class.java)
        session.waitFor("form filled") {
            form.binding.fieldsLayout.childCount > 0 && field(form, "subject").editText?.text?.toString() == "Printer jammed"
        }
        field(form, "subject").editText!!.setText("Printer jammed on floor 2")
        session.waitFor("field rules done") { !form.fafrViewModel.isFieldChangeRunning }
        form.binding.fabSubmit.performClick()
        session.waitFor("request updated") { form.addRequestViewModel.createRequestState.value?.status == Status.SUCCESS }
        val stored = detail.steps.store.get(detail.steps.portalId, "requests", detail.requestId)!!
        assertEquals("Printer jammed on floor 2", stored.get("subject").asString)
    }
}
