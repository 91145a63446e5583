/*
 * Approves one pending approval and rejects the other, each through the row's action icon, the
 * action sheet and its comment field, then checks the comment stored with each. act() does the
 * tapping for one row and is called twice; the list shrinks from two rows to one and then to none
 * between the calls.
 */
package com.calvodex.sdp.ondemand.approval

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.view.ApprovalTakeActionBottomSheet
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.databinding.BottomsheetApprovalsTakeActionBinding
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApprovalActionsTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    /**
     * Finds the approvals whose "_level" matches the level's id and takes the first; this throws
     * if none matches.
     */
    private fun approvalOf(level: JsonObject) =
        part.store.find(part.portal, "approvals") { it.get("_level").asString == level.get("id").asString }[0]

    private fun act(fragment: PendingApprovalsFragment, comment: String, approve: Boolean) {
        val recycler = fragment.binding!!.recycler
        // Measures and lays the list out at a fixed size so that view holders exist. Without this,
        // findViewHolderForAdapterPosition returns null and the cast fails.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        val icon = (recycler.findViewHolderForAdapterPosition(0) as PendingApprovalListAdapter.ApprovalViewHolder)
            .binding.ivApprovalTakeAction
        // The row's approve icon is drawn: it has its image and a size.
        assertTrue(icon.drawable != null && icon.isShown && icon.width > 0)
        icon.performClick()
        session.waitFor("action sheet") { fragment.childFragmentManager.findFragmentByTag("approval_action_sheet")?.view != null }
        val sheet = fragment.childFragmentManager.findFragmentByTag("approval_action_sheet") as ApprovalTakeActionBottomSheet
        val binding = BottomsheetApprovalsTakeActionBinding.bind(sheet.requireView())
        // Dropping a trailing " *" lets the check pass whether or not the hint carries a required
        // mark: "Comments *" becomes "Comments".
        assertEquals("Comments", binding.tilComments.hint.toString().removeSuffix(" *"))
        binding.etComments.setText(comment)
        (if (approve) binding.approveButton else binding.rejectButton).performClick()
    }

    @Test
    fun approveAndRejectWithAComment() {
        val dashboard = session.startToDashboard()
        val first = part.askMyApproval("requests", part.addRequest("New laptop for Ana").get("id").asString)
        val second = part.askMyApproval("requests", part.addRequest("VPN access").get("id").asString)
        val fragment = part.openDrawerItem(dashboard, 2131361919, PendingApprovalsFragment::class.java)
        session.waitFor("2 approvals") { fragment.adapter.itemCount == 2 }

        act(fragment, "Approved for the new hire", approve = true)
        // A successful action reloads the list, so the row count falling from 2 to 1 marks the
        // approval as done.
        session.waitFor("approved, list reloaded") { fragment.adapter.itemCount == 1 }
        act(fragment, "No budget left", approve = false)
        session.waitFor("rejected, list reloaded") { fragment.adapter.itemCount == 0 }

        // Both calls act on position 0, so which request received which action is not fixed.
        // Looking each one up by status with single() also proves that exactly one approval has
        // each status.
        val approved = listOf(first, second).map { approvalOf(it) }.single { it.getAsJsonObject("status").get("name").asString == "Approved" }
        val rejected = listOf(first, second).map { approvalOf(it) }.single { it.getAsJsonObject("status").get("name").asString == "Rejected" }
        assertEquals("Approved for the new hire", approved.get("comments").asString)
        assertEquals("No budget left", rejected.get("comments").asString)
    }
}
