package com.calvodex.sdp.ondemand.requests

import android.content.Intent
import android.view.View
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.requests.details.ModulesBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Test helper of the request modules: a request's detail screen from the list, and a row of its modules sheet. */
class DetailSteps(val session: AppSession = AppSession()) {
    val steps = RequestSteps(session)

    /** The id of the request [openDetail] added. */
    lateinit var requestId: String

    /**
     * Adds a request, opens the request list from the drawer and taps the request; returns the loaded detail screen.
     * [seed] gets the request's id before the list opens (for data the detail should load with it).
     */
    fun openDetail(subject: String = "Printer jammed", seed: (String) -> Unit = {}): RequestDetailActivity {
        val r = steps.addRequest(subject)
        requestId = r.get("id").asString
        // As the stand-in's POST /requests gives it: the display key the detail's modules sheet shows.
        steps.store.update(steps.portalId, "requests", r.get("id").asString, stubs.server.Json.obj("display_key",
            stubs.server.Json.obj("display_value", "#" + r.get("display_id").asString, "value", r.get("display_id").asString)))
        seed(requestId)
        val (dashboard, fragment) = steps.openRequestList()
        steps.row(fragment, 0).itemView.performClick()
        val detail = session.open(session.nextStarted(dashboard, "request detail"), RequestDetailActivity::class.java)
        session.waitFor("request loaded") { detail.pagerViewModel.pendingState.value != null && detail.pagerViewModel.links != null }
        return detail
    }

    /** The fab opens the modules sheet; [row] picks its row (e.g. { it.layRequestConversation }). Returns the started screen's intent. */
    fun openModule(detail: RequestDetailActivity, row: (com.calvodex.sdp.ondemand.databinding.FragmentModulesBottomSheetBinding) -> View): Intent {
        detail.binding.fab.performClick()
        var sheet: ModulesBottomSheetFragment? = null
        session.waitFor("modules sheet") {
            sheet = detail.supportFragmentManager.findFragmentByTag("ModulesBottomSheet") as? ModulesBottomSheetFragment
            sheet?.binding != null
        }
        val view = row(sheet!!.binding!!)
        assertTrue("module row shown", view.visibility == View.VISIBLE)
        view.performClick()
        return session.nextStarted(detail, "module screen")
    }

    /** The last intent [from] started, if any (for screens started for a result through a launcher). */
    fun started(from: android.app.Activity): Intent? = shadowOf(from).nextStartedActivity

    fun stop() = session.stop()
}
