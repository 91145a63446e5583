/*
 * Runs the request approvals flow under Robolectric and checks which approver e-mails reach the
 * stub server's store. The first two tests go through the screens: open a request's detail, open
 * its approvals module, open the submit sheet from the add button, type approvers and press
 * submit. The third test builds the submit call directly on an AllApprovalViewModel, with no
 * screen. Every asynchronous step is awaited with session.waitFor and a condition. The DetailSteps
 * instance owns the session for one test, and stop() ends it after each test.
 */
package com.calvodex.sdp.ondemand.requests.approvals

import android.view.KeyEvent
import android.view.View
import app.dispatch.ApiRequestFunction
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.view.SubmitForApprovalBottomSheet
import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.approvals.view.RequestApprovalsActivity
import com.calvodex.sdp.ondemand.requests.approvals.view.RequestApprovalsAdapter
import com.calvodex.sdp.ondemand.utils.ChipsView
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubmitForApprovalTest {
    /**
     * JUnit makes a new test class instance for each test method, so every test gets its own
     * DetailSteps and its own session and store.
     */
    private val detail = DetailSteps()
    /**
     * This is a getter, so each use reads detail.session at that moment instead of keeping a
     * reference taken when the class was built.
     */
    private val session get() = detail.session

    /**
     * Runs after every test, whether it passed or failed, so a failed assertion still stops the
     * session.
     */
    @After
    fun stop() = detail.stop()

    /** The submit sheet, opened from the approvals module's add button. */
    private fun openSubmitSheet(approvals: RequestApprovalsActivity): SubmitForApprovalBottomSheet {
        // The click does not return the sheet. The sheet is looked up afterwards in the activity's
        // fragment manager.
        approvals.findViewById<View>(R.id.fab_approval_request).performClick()
        var sheet: SubmitForApprovalBottomSheet? = null
        // The condition saves the sheet it finds and passes only once the sheet's view exists. So
        // when waitFor returns, sheet is set and the !! below holds.
        session.waitFor("submit sheet") {
            sheet = approvals.supportFragmentManager.fragments.filterIsInstance<SubmitForApprovalBottomSheet>().firstOrNull()
            sheet?.view != null
        }
        return sheet!!
    }

    @Test
    fun submitFromTheApprovalsModuleAddsALevelThatTheListShows() {
        // Opens the detail of a request with this subject. The Detail handle it returns is passed
        // to openModule.
        val d = detail.openDetail("New monitor")
        // openModule picks the approvals row from the detail binding and yields the intent.
        // session.open starts RequestApprovalsActivity with that intent.
        val approvals = session.open(detail.openModule(d) { it.layRequestApprovals }, RequestApprovalsActivity::class.java)
        val list = approvals.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view_approvals)
        // The request starts with no approvals. So the rows counted later come only from this
        // test's submission.
        session.waitFor("no approvals yet") { approvals.findViewById<View>(R.id.layout_empty_message).visibility == View.VISIBLE }

        val sheet = openSubmitSheet(approvals)
        val view = sheet.requireView()
        // The e-mail field's hint is read from its TextInputLayout, not from the inner edit text.
        assertEquals("Email address", view.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.layoutEmail).hint.toString())
        // Submitting without an approver names the missing e-mail.
        view.findViewById<View>(R.id.buttonSubmit).performClick()
        // Waits for detailsLiveData to hold any value. Here that value marks the rejected empty
        // submit, and nothing is checked in the store yet.
        session.waitFor("approver required") { sheet.viewModel.detailsLiveData.value != null }
        // Each address ends with a comma, which turns it into a chip. append adds the second
        // address after the first without replacing it.
        view.findViewById<ChipsView>(R.id.etRequestApprovalsEmail).apply { setText("manager@zylker.example,"); append("lead@zylker.example,") }
        view.findViewById<View>(R.id.buttonSubmit).performClick()
        // Success is read from the status of submitLiveData, not from the screen.
        session.waitFor("submitted") { sheet.viewModel.submitLiveData.value?.status == Status.SUCCESS }
        val store = detail.steps.store
        val stored = store.list(detail.steps.portalId, "approvals")
        // The stored approvers must match the typed addresses in the order they were typed.
        assertEquals(listOf("manager@zylker.example", "lead@zylker.example"), stored.map { it.getAsJsonObject("approver").get("email_id").asString })

        // The list reloads on its own and draws the new level's approver.
        session.waitFor("approvals listed") { list.adapter!!.itemCount >= 2 && approvals.findViewById<View>(R.id.layout_empty_message).visibility == View.GONE }
        // holderAt returns the holder at position 0. It is cast to the adapter's ViewHolder to
        // reach its binding.
        val row = list.holderAt(0) as RequestApprovalsAdapter.ViewHolder
        assertEquals("manager@zylker.example", row.binding.tvEmail.text.toString())
        // Each row wraps its content, so the second approver's row is drawn within the list.
        assertEquals(2, list.childCount)
        // At phone size the first approver's separator shows between the two rows.
        assertApart(row.binding.tvEmail, row.binding.approvalSeparator, (list.holderAt(1) as RequestApprovalsAdapter.ViewHolder).binding.tvEmail)
    }

    @Test
    fun anApproverPastedWithSpacesThenEnterIsSubmitted() {
        // Same setup as the first test, but it skips the check for an empty list.
        val d = detail.openDetail("New monitor")
        val approvals = session.open(detail.openModule(d) { it.layRequestApprovals }, RequestApprovalsActivity::class.java)
        val sheet = openSubmitSheet(approvals)
        val view = sheet.requireView()
        // The pasted address becomes a chip of the address alone; Enter on a keyboard adds no line and does not crash the app.
        view.findViewById<ChipsView>(R.id.etRequestApprovalsEmail).apply {
            // The address has a space before it and a space before its comma. Only the key-down
            // event for Enter is sent.
            setText(" manager@zylker.example ,"); dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            // After the comma is taken, the field holds the address without its leading space,
            // followed by one space.
            assertEquals("manager@zylker.example ", text.toString())
        }
        view.findViewById<View>(R.id.buttonSubmit).performClick()
        session.waitFor("submitted") { sheet.viewModel.submitLiveData.value?.status == Status.SUCCESS }
        // Exactly one approver is stored, so pressing Enter added no extra entry.
        assertEquals(listOf("manager@zylker.example"),
            detail.steps.store.list(detail.steps.portalId, "approvals").map { it.getAsJsonObject("approver").get("email_id").asString })
    }

    /** The submit call built from a notification's subject and description sends the request to its approvers. */
    @Test
    fun theSubmitCallWithSubjectAndDescriptionSendsTheRequestToItsApprovers() {
        // The return value is unused. The call sets up the request that detail.requestId names
        // below.
        detail.openDetail("New monitor")
        // The view model is built directly on the app, so no screen or sheet is involved.
        val viewModel = AllApprovalViewModel(session.app)
        var done = false
        var failure: Throwable? = null
        // The suppression covers the unchecked cast to Single<Any>. That cast lets the call's
        // result serve as the value returned inside flatMap.
        @Suppress("UNCHECKED_CAST")
        viewModel.oauthTokenFromIAM.flatMap {
            ApiRequestFunction("Approval needed", "A new monitor", arrayListOf("manager@zylker.example"), viewModel, detail.requestId).invoke(it) as Single<Any>
        }.subscribeOn(Schedulers.io()).subscribe({ done = true }, { failure = it })
        // The wait ends on either success or error, so an error does not run out the wait.
        session.waitFor("submitted") { done || failure != null }
        // If the chain failed, this reports its Throwable.
        assertNull(failure)
        assertEquals(listOf("manager@zylker.example"),
            detail.steps.store.list(detail.steps.portalId, "approvals").map { it.getAsJsonObject("approver").get("email_id").asString })
    }
}
