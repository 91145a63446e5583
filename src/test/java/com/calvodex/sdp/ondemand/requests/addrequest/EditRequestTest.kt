/*
 * Checks editing a request from its detail screen. The test opens a request's detail, gives it a
 * requester, and waits for the edit menu action. It follows the started intent into the
 * add-request form, now filled with the request. It picks the High priority and changes the
 * subject through EditFormSteps, then reads the stub store. Last it feeds the form's result back
 * to the detail and waits for the detail page to show the new priority.
 */
package com.calvodex.sdp.ondemand.requests.addrequest

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.PickListNonPaginationBottomSheet
import com.calvodex.sdp.ondemand.requests.details.RequestDetailsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
// A phone: 360x640dp at xxhdpi, the 1080x1920 px that assertApart lays the window out at.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class EditRequestTest {
    private val detail = DetailSteps()
    /**
     * A getter, so this always reads the session held by detail.
     */
    private val session get() = detail.session

    @After
    fun stop() = detail.stop()

    @Test
    fun editFromTheDetailMenuSavesAChangeTheDetailShows() {
        val d = detail.openDetail("Printer jammed")
        val edit = EditFormSteps(detail)
        edit.giveRequester()
        // The edit action is polled because it only has to turn visible after the request has
        // loaded.
        session.waitFor("edit action") { d.binding.toolbar.menu.findItem(R.id.actionEditRequest).isVisible }
        d.binding.toolbar.menu.performIdentifierAction(R.id.actionEditRequest, 0)
        // The started intent is kept so the form's result can be delivered against it further
        // down.
        val opened = session.nextStarted(d, "edit form")
        val form = session.open(opened, AddRequestActivity::class.java)
        // Filled means the subject shows the stored value, which rules out a form that is laid out
        // but still empty.
        session.waitFor("form filled") { form.binding.fieldsLayout.childCount > 0 && edit.field(form, "subject").editText?.text?.toString() == "Printer jammed" }
        // At phone size the filled fields and Submit below them each have room.
        assertApart(edit.field(form, "requester"), edit.field(form, "subject"), form.binding.fabSubmit)
        // The priority pick list offers the portal's priorities.
        edit.field(form, "priority").editText!!.performClick()
        var sheet: PickListNonPaginationBottomSheet? = null
        session.waitFor("priorities listed") {
            sheet = form.supportFragmentManager.fragments.filterIsInstance<PickListNonPaginationBottomSheet>().firstOrNull()
            // The wait polls until the loaded list holds a High entry, not merely until the sheet
            // exists.
            sheet?.view != null && sheet!!.adapter.currentList.any { it.name == "High" }
        }
        // The index in the adapter's current list is used as the recycler position of the High
        // row.
        sheet!!.binding!!.recyclerView.holderAt(sheet!!.adapter.currentList.indexOfFirst { it.name == "High" }).itemView.performClick()
        session.waitFor("priority chosen") { edit.field(form, "priority").editText!!.text.toString() == "High" }
        // This waits for the field rules to finish, then submits and waits for the update to
        // succeed.
        edit.changeSubject(form, "Printer jammed", "Printer jammed on floor 2")
        // The stored request is read straight from the stub store; a missing request fails here
        // through the non-null assertion.
        val stored = detail.steps.store.get(detail.steps.portalId, "requests", detail.requestId)!!
        assertEquals("Printer jammed on floor 2", stored.get("subject").asString)
        assertEquals("High", stored.getAsJsonObject("priority").get("name").asString)
        // The form closes and the detail shows the change.
        session.waitFor("form closed") { form.isFinishing }
        // Robolectric does not pass results back between activities, so the form's result code and
        // intent are handed to the detail as the answer to the intent it started.
        shadowOf(d).receiveResult(opened, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        val page = d.supportFragmentManager.fragments.filterIsInstance<RequestDetailsFragment>().first()
        // The detail page is polled because it only has to show the new priority after handling
        // that result.
        session.waitFor("detail shows the priority") { page.binding?.details?.priorityView?.text.toString() == "High" }
    }
}
