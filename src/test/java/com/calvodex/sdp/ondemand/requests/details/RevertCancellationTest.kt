/*
 * Drives a cancelled request's detail screen through the revert-cancellation menu item and its
 * dialog, then reads the request's status back from the store. The request is seeded before the
 * detail screen opens, and the session is stopped after each test.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.RequestSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RevertCancellationTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** A cancelled request's menu "revert cancellation": the dialog's reason goes with the reopen, the request is open again. */
    @Test
    fun revertingACancelledRequestReopensIt() {
        // The request is seeded as Cancelled so the revert item has a state to act on; its id is
        // kept to read the request back at the end.
        val id = steps.addRequest("Cancelled monitor order", status = "Cancelled").get("id").asString
        val detail = steps.openDetail()
        session.waitFor("revert action") { detail.binding.toolbar.menu.findItem(R.id.actionRevertCancellation).isVisible }
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionRevertCancellation, 0)
        // This is lateinit because it is only assigned inside the wait block, once the dialog is
        // found with its binding set; reading it earlier would throw.
        lateinit var dialog: RevertCancellationDialog
        session.waitFor("revert dialog") {
            detail.supportFragmentManager.fragments.filterIsInstance<RevertCancellationDialog>().firstOrNull()
                ?.also { dialog = it }?.binding != null
        }
        // The dialog clears its window's background: its layout draws the surface its texts stand on.
        assertNotNull(dialog.binding!!.root.background)
        // The reason is typed before submit, so the dialog sends it with the reopen.
        dialog.binding!!.tilComments.editText!!.setText("Order is needed after all")
        dialog.binding!!.btnSubmit.performClick()
        // The store is read only after the dialog has left the fragment manager.
        session.waitFor("dialog closed") { !dialog.isAdded }
        // The check runs against the stored status name, not the screen, and expects Open after
        // the revert.
        assertEquals("Open", steps.store.get(steps.portalId, "requests", id).getAsJsonObject("status").get("name").asString)
    }
}
