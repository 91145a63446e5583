/*
 * Walks one approval through four steps: delegation to another user from its details screen,
 * revoking from the pending list row, delegating again from the row, and hiding it from the
 * signed-in approver. delegateTo() and confirm() find the sheet or dialog in the given fragment
 * manager, answer it and wait for it to close. After each step the test checks the approval record
 * in the store and what the screen shows. approval() and approverId() re-read the store on every
 * call, so every wait sees the latest state.
 */
package com.calvodex.sdp.ondemand.approval

import android.view.View
import androidx.fragment.app.FragmentManager
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.view.DelegateApprovalConfirmationDialogFragment
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.approval.view.SelectUserForApprovalDelegationBottomSheet
import com.calvodex.sdp.ondemand.databinding.LayoutApprovalDialogBinding
import com.calvodex.sdp.ondemand.holderAt
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Delegate to a user (details menu, then a list row), revoke and hide (list rows). */
@RunWith(RobolectricTestRunner::class)
class ApprovalDelegationTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    /** Picks [user] in the user sheet shown in [fm], then says yes in the confirmation it opens. */
    private fun delegateTo(fm: FragmentManager, user: String) {
        // Waits until the sheet is attached and has its view, since it is shown asynchronously;
        // single() below then requires exactly one such sheet.
        session.waitFor("user sheet") { fm.fragments.any { it is SelectUserForApprovalDelegationBottomSheet && it.view != null } }
        val sheet = fm.fragments.filterIsInstance<SelectUserForApprovalDelegationBottomSheet>().single()
        session.waitFor("users listed") { sheet.approverAdapter.currentList.any { it.name == user } }
        // The row index comes from the adapter's current list, so the tap hits the user's row
        // wherever the list places it.
        sheet.binding!!.recyclerView.holderAt(sheet.approverAdapter.currentList.indexOfFirst { it.name == user }).itemView.performClick()
        confirm(fm, "Delegate this approval to $user?")
    }

    /** Says yes in the confirmation shown in [fm], which asks [question]. */
    private fun confirm(fm: FragmentManager, question: String) {
        session.waitFor("confirmation") { fm.fragments.any { it is DelegateApprovalConfirmationDialogFragment && it.view != null } }
        val dialog = fm.fragments.filterIsInstance<DelegateApprovalConfirmationDialogFragment>().single()
        val shown = LayoutApprovalDialogBinding.bind(dialog.requireView())
        assertEquals(question, shown.approvalMessage.text.toString())
        shown.yesButton.performClick()
        // Waiting for the dialog to leave the manager keeps the next confirm() call from finding
        // this same dialog again.
        session.waitFor("dialog closed") { fm.fragments.none { it is DelegateApprovalConfirmationDialogFragment } }
    }

    /**
     * Uses the first row, since the list holds the one approval this test makes.
     */
    private fun row(fragment: PendingApprovalsFragment) =
        (fragment.binding!!.recycler.holderAt(0) as PendingApprovalListAdapter.ApprovalViewHolder).binding

    @Test
    fun delegateRevokeAndHide() {
        val dashboard = session.startToDashboard()
        val ravi = part.addUser("Ravi", "ravi@example.com")
        val level = part.askMyApproval("requests", part.addRequest("New laptop for Ana").get("id").asString)
        fun approval(): JsonObject = part.store.find(part.portal, "approvals") { it.get("_level").asString == level.get("id").asString }[0]
        fun approverId() = approval().getAsJsonObject("approver").get("id").asString

        // delegate from the approval's details (its bottom bar menu)
        val details = part.openFirstApproval(dashboard)
        val bar = details.findViewById<BottomAppBar>(R.id.bottomAppBar)
        session.waitFor("details menu") { bar.menu.findItem(R.id.menu_show_delegation)?.isVisible == true }
        // Take action stands clear above the bottom bar, with its word.
        val fab = details.binding.approvalTakeActionFab
        session.waitFor("take action laid out") { fab.isShown && fab.height > 0 }
        // The button's bottom edge must not pass the bar's top, so the bar does not cover it.
        assertTrue(fab.text.toString() == "Take action" && fab.bottom <= bar.top)
        assertEquals("Navigate back", details.binding.btnRetry.text.toString())
        bar.menu.performIdentifierAction(R.id.menu_show_delegation, 0)
        delegateTo(details.supportFragmentManager, "Ravi")
        session.waitFor("delegated to Ravi") { approverId() == ravi.get("id").asString }
        // Delegation keeps the signed-in user as the original approver while the approver becomes
        // Ravi.
        assertEquals(part.me.get("id").asString, approval().getAsJsonObject("original_approver").get("id").asString)
        session.waitFor("delegation shown") { details.binding.reqApprovalDetailDelegateInfo.text == "Delegated to Ravi" }
        val note = details.binding.reqApprovalDetailDelegateInfo
        // The note must be visible and must be the first child of the delegation layout.
        assertTrue(note.isShown && details.binding.layReqDelegationInfo.indexOfChild(note) == 0)
        // Its button now offers to take the delegation back.
        session.waitFor("button offers revoke") { fab.text.toString() == "Revoke delegation" }
        details.onBackPressedDispatcher.onBackPressed()
        // Hands the details screen's result code and intent back to the dashboard, as the system
        // would on return, so that the list can react to them.
        shadowOf(dashboard).receiveResult(details.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)

        // revoke from the list row
        val fragment = dashboard.supportFragmentManager.findFragmentById(2131362492) as PendingApprovalsFragment
        // Waits for the row's revoke icon, which appears once the list reflects the delegation.
        session.waitFor("revoke offered") { fragment.adapter.itemCount == 1 && row(fragment).ivApprovalRevokeDelegation.visibility == View.VISIBLE }
        row(fragment).ivApprovalRevokeDelegation.performClick()
        confirm(fragment.childFragmentManager, "Revoke the delegation of this approval?")
        session.waitFor("revoked") { approverId() == part.me.get("id").asString }
        // Revoking sets original_approver to JSON null. The key must still be present, because a
        // missing key would make get() return null and fail here.
        assertTrue(approval().get("original_approver").isJsonNull)

        // delegate again from the row, then hide it from my list
        session.waitFor("delegate offered") { row(fragment).ivApprovalDelegate.visibility == View.VISIBLE }
        row(fragment).ivApprovalDelegate.performClick()
        delegateTo(fragment.childFragmentManager, "Ravi")
        session.waitFor("hide offered") { row(fragment).ivRemoveDelegatedApproval.visibility == View.VISIBLE }
        assertEquals(ravi.get("id").asString, approverId())
        row(fragment).ivRemoveDelegatedApproval.performClick()
        confirm(fragment.childFragmentManager, "The approval of this request will be hidden from the current approver.")
        // A missing "_hidden" key reads as null and counts as not hidden until the flag is stored
        // as true.
        session.waitFor("hidden") { approval().get("_hidden")?.asBoolean == true && fragment.adapter.itemCount == 0 }
        fragment.onRefresh()
        // A fresh load that ends EMPTY shows the hide holds in the store, not just in the
        // adapter's current list.
        session.waitFor("still hidden after reload") { fragment.viewModel.loadingState.value?.status == com.calvodex.sdp.ondemand.apiservice.Status.EMPTY }
    }
}
