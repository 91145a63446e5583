/*
 * Checks a bulk action on two selected requests. The test adds two requests, opens the request
 * list, selects both by id and fires a menu item on the dashboard. It then checks that the results
 * screen gets one entry for each request and that the server store shows both requests Closed.
 */
package com.calvodex.sdp.ondemand.errorhandling.views

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.requests.RequestSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class BulkActionsTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun closingTwoRequestsReachesTheServerAndTheResultsScreenListsEach() {
        val ids = listOf(steps.addRequest("Mouse broken"), steps.addRequest("Screen flickers")).map { it.get("id").asString }
        val (dashboard, fragment) = steps.openRequestList()
        session.waitFor("both requests") { fragment.adapter.itemCount == 2 }
        // The tracker's keys are request ids, so they select the rows without touching the views.
        ids.forEach { fragment.tracker.select(it) }
        assertEquals(2, fragment.tracker.selection.size())
        dashboard.onOptionsItemSelected(RoboMenuItem(2131363083))
        val next = session.nextStarted(dashboard, "bulk results screen")
        val results = session.open(next, BulkOperationStatusActivity::class.java)
        // The results list extra holds two entries, one for each selected request.
        assertEquals(2, next.getParcelableArrayListExtra<android.os.Parcelable>("bulk_action_error_list")!!.size)
        // Read from the store, so the test checks what the server holds, not what the list shows.
        ids.forEach { assertEquals("Closed", steps.store.get(steps.portalId, "requests", it).getAsJsonObject("status").get("name").asString) }
        // Closes the results screen that open launched.
        results.finish()
    }
}
