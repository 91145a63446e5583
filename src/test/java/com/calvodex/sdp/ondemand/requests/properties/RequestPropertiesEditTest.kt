/*
 * Checks the edit path from a request's properties screen. Once the properties list is visible the
 * edit button must show, and its click must start the add-request form with action edit. A subject
 * changed in that form must then reach the request in the stub store.
 */
package com.calvodex.sdp.ondemand.requests.properties

import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.addrequest.EditFormSteps
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestPropertiesEditTest {
    private val detail = DetailSteps()

    @After
    fun stop() = detail.stop()

    @Test
    fun editButtonOfThePropertiesOpensTheFormAndSavesAChange() {
        val d = detail.openDetail("Keyboard sticky")
        val edit = EditFormSteps(detail)
        // Set up through EditFormSteps before the properties screen opens.
        edit.giveRequester()
        val properties = detail.session.open(detail.openModule(d) { it.layRequestDetails }, RequestPropertiesActivity::class.java)
        // The request's "self" PUT link allows editing; the button shows once the properties loaded.
        detail.session.waitFor("properties loaded") {
            properties.findViewById<View>(R.id.rv_request_properties)?.visibility == View.VISIBLE
        }
        assertEquals(View.VISIBLE, properties.binding.fabEditRequest.visibility)
        with(properties.binding) { assertApart(imageView, textView, fabEditRequest) }
        properties.binding.fabEditRequest.performClick()
        // The started intent is taken from the properties screen and then opened as the form
        // activity.
        val formIntent = detail.session.nextStarted(properties, "edit form")
        assertEquals("edit", formIntent.getStringExtra("action"))
        val form = detail.session.open(formIntent, AddRequestActivity::class.java)
        edit.changeSubject(form, "Keyboard sticky", "Keyboard sticky, keys W and S")
        // Read back from the store, so the save must have reached the stub server.
        assertEquals("Keyboard sticky, keys W and S",
            detail.steps.store.get(detail.steps.portalId, "requests", detail.requestId)!!.get("subject").asString)
    }
}
