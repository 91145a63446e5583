/*
 * Checks the pending self audits for assets assigned to the current user, starting from the
 * dashboard widget and then the full list. Both entry points open the same tagged audit form. The
 * first test step checks that a double tap opens only one copy of the form. The form is then sent
 * with "found the same", and the test waits until both the stub store and the list show the
 * change. Pull-to-refresh and the title/search toggle on the full list are checked at the end.
 */
package com.calvodex.sdp.ondemand.asset.fentetro

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.fentetro.view.SelfAuditsActivity
import com.calvodex.sdp.ondemand.asset.fentetro.view.SelfFenteTroFormDialog
import com.calvodex.sdp.ondemand.dashboard.selfaudit.SelfAuditsFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AssetAuditsHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
class SelfAuditTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /** The dashboard's pending self audits, view more, one asset confirmed as found where it is. */
    @Test
    fun userMarksAnAssetAsAudited() {
        // Both assets are assigned to the user, which lets them appear in the self audit. The
        // second addAsset call passes "asset_mobiles" as an extra argument.
        val laptop = jobs.assignToMe(jobs.addAsset("LAP-0201"))
        val phone = jobs.assignToMe(jobs.addAsset("MOB-0202", "asset_mobiles"))
        // One self audit holds both asset ids, so the widget and the list each start with two
        // rows.
        AssetAuditsHandler.addSelfAudit(jobs.store, jobs.portalId, "Quarterly check",
            listOf(laptop.get("id").asString, phone.get("id").asString))
        val dashboard = jobs.session.startToDashboard()
        dashboard.selectItem(2131361922)
        var widget: SelfAuditsFragment? = null
        jobs.session.waitFor("pending self audits widget") {
            // The widget is looked up by the key "self_asset_audit" with a safe cast. Until the
            // right fragment is present and its adapter holds two items, the wait keeps polling.
            widget = jobs.homeWidget(dashboard, "self_asset_audit") as? SelfAuditsFragment
            widget?.binding?.rvMyAssets?.adapter?.itemCount == 2
        }
        assertEquals("Pending self audits", widget!!.binding!!.countText.text.toString())
        // A quick double tap on a widget's asset opens one audit form, not two.
        val auditButton = jobs.row(widget!!.binding!!.rvMyAssets, 0).findViewById<android.view.View>(R.id.button)
        // The button is clicked twice with no wait in between. The count check below expects
        // exactly one SelfFenteTroFormDialog in the widget's child fragment manager.
        auditButton.performClick()
        auditButton.performClick()
        jobs.session.waitFor("audit form from the widget") {
            widget!!.childFragmentManager.findFragmentByTag("self_audit_form_dialog")?.view != null
        }
        assertEquals(1, widget!!.childFragmentManager.fragments.filterIsInstance<SelfFenteTroFormDialog>().size)
        (widget!!.childFragmentManager.findFragmentByTag("self_audit_form_dialog") as SelfFenteTroFormDialog).dismiss()
        widget!!.binding!!.tvViewmore.performClick()
        // The "view more" click starts an activity from the dashboard. nextStarted takes that
        // intent, and open builds it as SelfAuditsActivity.
        val audits = jobs.session.open(jobs.session.nextStarted(dashboard), SelfAuditsActivity::class.java)
        jobs.session.waitFor("two pending assets") { audits.viewModel.assetsList.value?.size == 2 }
        jobs.row(audits.binding.rvAssets, 0).findViewById<android.view.View>(R.id.button).performClick()
        var form: SelfFenteTroFormDialog? = null
        jobs.session.waitFor("audit form") {
            form = audits.supportFragmentManager.findFragmentByTag("self_audit_form_dialog") as? SelfFenteTroFormDialog
            form?.viewModel?.assetDetailsState?.value == NetworkState.SUCCESS
        }
        // Row 0 is the laptop, which the server check below expects to end up audited.
        form!!.binding!!.rgAuditStatus.check(R.id.radioFoundSame)
        form!!.binding!!.ibSave.performClick()
        // The wait ends only when both sides agree. The store must hold the laptop as
        // "audited_assets" and the phone still as "pending_assets", and the list must have shrunk
        // to one row.
        jobs.session.waitFor("audited on the server, one left") {
            val states = jobs.store.list(jobs.portalId, "audited_assets").associate {
                it.get("_asset").asString to it.getAsJsonObject("asset_audit_state").get("internal_name").asString
            }
            states == mapOf(laptop.get("id").asString to "audited_assets", phone.get("id").asString to "pending_assets") &&
                audits.viewModel.assetsList.value?.size == 1
        }
        jobs.pull(audits.binding.rvAssets)
        jobs.session.waitFor("list reloaded") { !audits.binding.swipeRefresh.isRefreshing }
        // After the reload, the title is shown and the search view is hidden. Clicking ivSearch
        // swaps the two.
        assertTrue(jobs.seen(audits.binding.titleText) && !jobs.seen(audits.binding.searchView))
        audits.binding.ivSearch.performClick()
        assertTrue(jobs.seen(audits.binding.searchView) && !jobs.seen(audits.binding.titleText))
    }
}
