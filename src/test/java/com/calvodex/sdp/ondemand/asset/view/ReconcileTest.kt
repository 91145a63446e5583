package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.asset.AssetJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReconcileTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** All assets, two rows selected, the multi-select menu's count status (reconcile): one record stays. */
    @Test
    fun twoSelectedAssetsAreReconciledIntoOne() {
        val ids = listOf(jobs.addAsset("WS-0301"), jobs.addAsset("WS-0301-COPY")).map { it.get("id").asString }
        val (_, menu) = jobs.openMultiSelectMenu(ids)
        assertEquals(menu.getString(R.string.product_type), menu.binding.productLayout.productTypeInputLayout.hint.toString())
        // Department change shows its pick-list section: the comment field, the notes and Update; reconcile hides it.
        menu.onItemSelected(R.id.menuChangeDepartment)
        val pick = menu.binding.layPicklistAction
        assertEquals(menu.getString(R.string.comments), pick.tlComment.hint.toString())
        assertTrue(pick.tlComment.isShown && pick.notesText.isShown && pick.picklistUpdateButton.isShown)
        menu.onItemSelected(R.id.menuCountStatus)
        assertFalse(pick.notesText.isShown || pick.picklistUpdateButton.isShown)
        // At phone size Reconcile has room under the action field.
        assertApart(menu.binding.tlMenu, menu.binding.layReconcile.reconcileButton)
        assertEquals("Reconcile", menu.binding.layReconcile.reconcileButton.text.toString())
        menu.binding.layReconcile.reconcileButton.performClick()
        jobs.session.waitFor("one record left on the server") {
            jobs.store.list(jobs.portalId, "assets").map { it.get("id").asString } == listOf(menu.selectedData[0])
        }
        assertEquals(ids.toSet(), menu.selectedData.toSet())
    }
}
