/*
 * Moves a request to another portal under Robolectric, starting from the detail's toolbar menu.
 * The test gives the request a requester and waits for the move action to show. It then opens the
 * move dialog, found by its fragment tag, and waits until the dialog's view model has loaded the
 * portals. It chooses the facilities portal, types a reason and submits. Afterwards the subject
 * must appear in that portal's stored requests, and the request's id must be gone from the first
 * portal. The session is stopped after each test.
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
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoveRequestTest {
    /**
     * Each test gets its own session, and RequestSteps reads its store and portalId from it.
     */
    private val session = AppSession()
    private val steps = RequestSteps(session)

    /**
     * Runs after every test, so a failed test still stops the session.
     */
    @After
    fun stop() = session.stop()

    @Test
    fun movingARequestToAnotherPortal() {
        val id = steps.addRequest("Badge reader broken").get("id").asString
        // Gives the request a requester with an id, a name and an e-mail before the detail opens.
        steps.store.update(steps.portalId, "requests", id, JsonObject().apply {
            add("requester", JsonObject().apply { addProperty("id", "req1"); addProperty("name", "Requester 1"); addProperty("email_id", "req1@itdesk.example") })
        })
        val detail = steps.openDetail()
        // The move action becomes visible only after the detail loads, so it is awaited before
        // being fired.
        session.waitFor("move action") { detail.binding.toolbar.menu.findItem(R.id.actionMoveRequest).isVisible }
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionMoveRequest, 0)
        var dialog: MoveRequestDialogFragment? = null
        session.waitFor("portals loaded") {
            // The safe cast keeps the wait going while the tag is absent or holds another fragment
            // type.
            dialog = detail.supportFragmentManager.findFragmentByTag("move_request_dialog_fragment") as? MoveRequestDialogFragment
            dialog?.viewModel?.portals?.value?.isNotEmpty() == true
        }
        val binding = dialog!!.binding!!
        // The dialog clears its window's background: its layout draws the surface its texts stand on.
        assertNotNull(binding.root.background)
        // The current portal is left out of the list of targets that positions are taken from.
        val targets = dialog!!.viewModel.portals.value!!.filter { it.id != AppDelegate.instance.currentPortalId }
        // The listener is called with null parent and view, so it works only from the position.
        // That position must match the dropdown's order of portals, not counting the current one.
        binding.portalDropdown.onItemClickListener!!.onItemClick(null, null, targets.indexOfFirst { it.name == "facilities" }, 0)
        binding.etMoveRequestReason.setText("Belongs to facilities")
        binding.submitButton.performClick()
        val facilities = steps.store.portal("facilities").get("id").asString
        session.waitFor("moved") { steps.store.list(facilities, "requests").any { it.get("subject").asString == "Badge reader broken" } }
        // The request is gone from the original portal once it appears in facilities.
        assertEquals(null, steps.store.get(steps.portalId, "requests", id))
    }
}
