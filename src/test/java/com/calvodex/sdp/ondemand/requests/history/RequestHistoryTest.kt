/*
 * Covers request history in two ways. One test works through the UI: it reopens a request closed
 * in the store, then opens its history from the detail screen's modules sheet. The other calls the
 * history fetch that the view model uses directly. The UI test compares the list's length with the
 * store's history records for that request. The direct test subscribes on an io thread and records
 * either the result or the error for the wait to see.
 */
package com.calvodex.sdp.ondemand.requests.history

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.assigntechnician.ViewModelRequestFunction
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse
import com.calvodex.sdp.ondemand.history.view.HistoryFragment
import com.calvodex.sdp.ondemand.history.viewmodel.HistoryViewModel
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.details.ModulesBottomSheetFragment
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class RequestHistoryTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** Reopens a closed request from the detail menu, then its history (the modules sheet) lists the change. */
    @Test
    fun reopeningAClosedRequestShowsInItsHistory() {
        val id = steps.addRequest("VPN drops hourly").get("id").asString
        // Closed elsewhere while the list shows it open: the detail screen loads it closed.
        val detail = steps.openDetail {
            steps.store.update(steps.portalId, "requests", id, JsonObject().apply {
                // Only the status is overwritten, with an id and a name; the reopen item is then
                // awaited to become visible.
                add("status", JsonObject().apply { addProperty("id", "4"); addProperty("name", "Closed") })
            })
        }
        val menu = detail.binding.toolbar.menu
        session.waitFor("reopen action") { menu.findItem(R.id.actionReopenRequest).isVisible }
        menu.performIdentifierAction(R.id.actionReopenRequest, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The store is checked first. The wait at the next step then makes the detail's pending
        // state show Open too, before the fab is used.
        session.waitFor("reopened") {
            steps.store.get(steps.portalId, "requests", id).getAsJsonObject("status").get("name").asString == "Open"
        }

        session.waitFor("reopened request shown") { detail.pagerViewModel.pendingState.value?.status?.name == "Open" }
        detail.binding.fab.performClick()
        var sheet: ModulesBottomSheetFragment? = null
        session.waitFor("modules sheet") {
            sheet = detail.supportFragmentManager.fragments.filterIsInstance<ModulesBottomSheetFragment>().firstOrNull()
            sheet?.binding != null
        }
        sheet!!.binding!!.layRequestHistory.performClick()
        // The history activity is opened from what detail started; first() throws if it holds no
        // HistoryFragment.
        val history = session.open(session.nextStarted(detail, "history"), RequestHistoryActivity::class.java)
        val fragment = history.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().first()
        session.waitFor("history listed") { fragment.historyAdapter.itemCount > 0 }
        // The expected count comes from the store: history records whose _item is this id. ?.
        // makes records without _item count as non-matching.
        assertEquals(steps.store.list(steps.portalId, "history").count { it.get("_item")?.asString == id }, fragment.historyAdapter.itemCount)
    }

    /** The history call built for the history view model (module and item id) lists the request's entries. */
    @Test
    fun theHistoryViewModelsHistoryCallListsTheRequestsEntries() {
        val id = steps.addRequest("VPN drops hourly").get("id").asString
        // This seeds one history record for the request, which is why exactly one entry is
        // expected.
        steps.store.create(steps.portalId, "history", Json.obj("_module", "requests", "_item", id, "operation", "add"))
        session.startToDashboard()
        // The view model is built from session.app after the session has reached the dashboard.
        val viewModel = HistoryViewModel(session.app)
        // The subscriber sets these on an io thread and the wait reads them; either one being set
        // ends the wait.
        var listed: HistoryListResponse? = null
        var failure: Throwable? = null
        // invoke's result is cast to Single<HistoryListResponse> without a type check, so the
        // warning is suppressed.
        @Suppress("UNCHECKED_CAST")
        viewModel.oauthTokenFromIAM.flatMap { ViewModelRequestFunction(viewModel, 1, "requests", id).invoke(it) as Single<HistoryListResponse> }
            .subscribeOn(Schedulers.io()).subscribe({ listed = it }, { failure = it })
        session.waitFor("history fetched") { listed != null || failure != null }
        // Asserting that failure is null first reports a failed call as its error, rather than as
        // a null pointer on listed!!.
        assertNull(failure)
        assertEquals(1, listed!!.history!!.size)
    }
}
