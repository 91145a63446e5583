/*
 * Runs the request detail screen under Robolectric in three stages. First it checks the summary
 * fields and the requester sheet, whose values come from the seeded user record. Then it follows
 * the request from the menu and looks for the current user's id in the stored _followers. Last it
 * closes the request through the status-comment dialog and checks both the page and the stored
 * status. The stages share one open detail activity and run in this order. The session is stopped
 * after each test.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.RequestSteps
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppDelegate
import com.google.gson.JsonObject
import org.junit.After
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestDetailTest {
    /**
     * Each test gets its own session. RequestSteps reads its store and portalId from it.
     */
    private val session = AppSession()
    private val steps = RequestSteps(session)

    /**
     * Runs after every test, so a failed test still stops the session.
     */
    @After
    fun stop() = session.stop()

    @Test
    fun summaryRequesterAndFollow() {
        val requester = stubs.server.Seed.addUser(steps.store, steps.portalId, "mara.lind@example.com", "Requester", false)
        // Adds a phone and a job title to the seeded user. The requester sheet is expected to show
        // both.
        steps.store.update(steps.portalId, "users", requester.get("id").asString, JsonObject().apply { addProperty("phone", "555-0142"); addProperty("job_title", "Analyst") })
        val request = steps.addRequest("Printer jams on tray 2")
        // Links the request to the seeded user by id, with the name the summary is expected to
        // show.
        steps.store.update(steps.portalId, "requests", request.get("id").asString, JsonObject().apply {
            add("requester", JsonObject().apply { addProperty("id", requester.get("id").asString); addProperty("name", "Mara Lind") })
        })
        val detail = steps.openDetail()

        // The summary shows the request; tapping its requester opens the requester's sheet with the server's details.
        val page = detail.supportFragmentManager.fragments.filterIsInstance<RequestDetailsFragment>().first()
        // Its binding is null until the view exists, so the safe calls let the wait go on until
        // then.
        session.waitFor("summary") { page.binding?.details?.subjectView?.text.toString() == "Printer jams on tray 2" }
        assertEquals("Mara Lind", page.binding!!.details.requesterView.text.toString())
        assertEquals("#1", detail.binding.toolbar.title.toString())
        assertEquals("Open", page.binding!!.details.statusView.text.toString())
        // No priority and no due by time set: both show a dash.
        assertEquals(listOf("-", "-"), listOf(page.binding!!.details.priorityView, page.binding!!.details.dueView).map { it.text.toString() })
        page.binding!!.details.requesterView.performClick()
        var sheet: RequesterDetailsFragment? = null
        session.waitFor("requester sheet") {
            sheet = page.childFragmentManager.findFragmentByTag("RequesterBottomSheetFragment") as? RequesterDetailsFragment
            // A non-empty e-mail shows that the sheet has filled in the requester's details.
            sheet?.view != null && sheet!!.binding.tvEmail.text.isNotEmpty()
        }
        // Name, e-mail, phone and job title, in that order.
        assertEquals(listOf("Mara Lind", "mara.lind@example.com", "555-0142", "Analyst"),
            sheet!!.binding.run { listOf(tvRequesterName, tvEmail, tvPhone, tvJobTitle).map { it.text.toString() } })
        assertSame(sheet!!.binding.layoutRequesterDetails, sheet!!.binding.tvEmail.parent)
        sheet!!.dismiss()

        session.waitFor("follow action") { detail.binding.toolbar.menu.findItem(R.id.actionFollowRequest).isVisible }
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionFollowRequest, 0)
        // Following is done once followState reports SUCCESS.
        session.waitFor("followed") { detail.pagerViewModel.followState.value?.status == com.calvodex.sdp.ondemand.apiservice.Status.SUCCESS }
        val stored = steps.store.get(steps.portalId, "requests", request.get("id").asString)
        assertTrue(stored.getAsJsonArray("_followers").any { it.asString == steps.myId() })

        // Closing from the menu sends the close dialog's comments to the server; the page then shows Closed.
        session.waitFor("request reloaded") { detail.pagerViewModel.pendingState.value != null }
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionCloseRequest, 0)
        // statusCommentDialog returns the dialog that the close action opened.
        val close = steps.statusCommentDialog(detail.supportFragmentManager)
        close.binding.tilStatusComments.editText!!.setText("Tray roller replaced")
        // The secondary button sends the close together with the typed comments.
        close.binding.secondaryButton.performClick()
        session.waitFor("page shows Closed") { page.binding?.details?.statusView?.text.toString() == "Closed" }
        assertEquals("Closed", steps.store.get(steps.portalId, "requests", request.get("id").asString)
            .getAsJsonObject("status").get("name").asString)
    }
}
