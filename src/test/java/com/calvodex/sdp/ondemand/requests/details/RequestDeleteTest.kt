/*
 * Deletes a request from the detail's toolbar menu under Robolectric. The test adds a request,
 * waits for the delete action, confirms the alert and waits for the screen to finish. The stored
 * request is kept and marked is_trashed. The session is stopped after each test.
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestDeleteTest {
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
    fun deletingFromTheMenuMovesTheRequestToTheTrashAndClosesTheScreen() {
        val id = steps.addRequest("Old monitor request").get("id").asString
        val detail = steps.openDetail()
        // The delete action shows only after the detail loads.
        session.waitFor("delete action") { detail.binding.toolbar.menu.findItem(R.id.actionDeleteRequest).isVisible }
        // Deleting asks for confirmation first. The alert is read from Robolectric's latest-dialog
        // shadow.
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionDeleteRequest, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("screen closed") { detail.isFinishing }
        // The request is still in the store but flagged as trashed. get() returning null here
        // would fail this line.
        assertTrue(steps.store.get(steps.portalId, "requests", id).get("is_trashed").asBoolean)
    }
}
