package com.calvodex.sdp.ondemand.requests.addrequest

import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.google.android.material.textfield.TextInputLayout
import stubs.server.Json
import stubs.server.Seed

/** Test helper of the request edit form: a requester for the opened request, and a subject change saved through the form. */
class EditFormSteps(private val detail: DetailSteps) {

    /** The request's requester is a portal user, as the add form stores it. */
    fun giveRequester() {
        val jane = Seed.addUser(detail.steps.store, detail.steps.portalId, "jane.doe@zylker.example", "Requester", false)
        detail.steps.store.update(detail.steps.portalId, "requests", detail.requestId, Json.obj("requester",
            Json.obj("id", jane.get("id").asString, "name", jane.get("name").asString, "email_id", "jane.doe@zylker.example")))
    }

    fun field(form: AddRequestActivity, key: String): TextInputLayout = form.binding.fieldsLayout.findViewWithTag(key)

    /** Waits until the form shows the request's [from] subject, writes [to] and saves. */
    fun changeSubject(form: AddRequestActivity, from: String, to: String) {
        val session = detail.session
        session.waitFor("form filled") {
            form.binding.fieldsLayout.childCount > 0 && field(form, "subject").editText?.text?.toString() == from
        }
        field(form, "subject").editText!!.setText(to)
        session.waitFor("field rules done") { !form.fafrViewModel.isFieldChangeRunning }
        form.binding.fabSubmit.performClick()
        session.waitFor("request updated") { form.addRequestViewModel.createRequestState.value?.status == Status.SUCCESS }
    }
}
