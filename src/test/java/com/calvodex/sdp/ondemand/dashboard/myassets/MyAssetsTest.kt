/*
 * Checks the acknowledgement flow for assets assigned to the signed-in user, first on the home
 * widget and then in the full My assets list. AssetJobs adds five assets and assigns four of them
 * to the user. Acknowledgement is requested for the first two, so their rows start as Pending. The
 * acknowledge helper is shared by both screens: it finds the row by name, taps Pending, waits for
 * the form's details to load, accepts and waits for the row to read Received. The test ends by
 * tapping a row's report-issue icon, which starts a raise-request screen for that asset.
 */
package com.calvodex.sdp.ondemand.dashboard.myassets

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.adapter.MyAssetsAdapter
import com.calvodex.sdp.ondemand.asset.view.AssetAcknowledgementFormDialog
import com.calvodex.sdp.ondemand.asset.view.MyAssetsActivity
import com.calvodex.sdp.ondemand.requests.templates.view.RaiseRequestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AssetsHandler
import org.junit.Assert.assertNotNull

@RunWith(RobolectricTestRunner::class)
class MyAssetsTest {
    private val jobs = AssetJobs()

    @After
    fun stop() = jobs.stop()

    /**
     * Home's my-assets widget: a pending acknowledgement acknowledged from its row; view more, My assets: another
     * acknowledged from its row (each row then reads Received); a request raised for one.
     */
    @Test
    fun myAssetsViewMoreAcknowledgeAndRaiseARequestForOne() {
        val dashboard = jobs.session.startToDashboard()
        // Adds LAP-0001 to LAP-0004 and assigns each to the signed-in user.
        val laptops = (1..4).map { jobs.assignToMe(jobs.addAsset("LAP-000$it")) }
        // Never assigned, so the My assets list holds four rows, not five.
        jobs.addAsset("NOT-MINE")
        // Only LAP-0001 and LAP-0002 get a request, so only their rows read Pending.
        laptops.take(2).forEach { AssetsHandler.requestAcknowledgement(jobs.store, jobs.portalId, it.get("id").asString, null) }
        val widget = jobs.myAssetsWidget(dashboard, 3)
        val widgetRows = widget.binding!!.rvMyAssets
        acknowledge(widgetRows, widgetRows.adapter as MyAssetsAdapter, widget.childFragmentManager, "LAP-0001")
        widget.binding!!.tvViewmore.performClick()
        val mine = jobs.session.open(jobs.session.nextStarted(dashboard), MyAssetsActivity::class.java)
        jobs.session.waitFor("four assets") { mine.myAssetsAdapter.itemCount == 4 }
        jobs.pull(mine.binding.recyclerView)
        // Waits for the pull to finish and the four rows to be listed again before acknowledging.
        jobs.session.waitFor("list reloaded") { !mine.binding.swipeRefresh.isRefreshing && mine.myAssetsAdapter.itemCount == 4 }
        acknowledge(mine.binding.recyclerView, mine.myAssetsAdapter, mine.supportFragmentManager, "LAP-0002")

        val reportIssue = jobs.row(mine.binding.recyclerView, 0).findViewById<android.widget.ImageView>(com.calvodex.sdp.ondemand.R.id.ivReportIssue)
        assertNotNull(reportIssue.drawable)
        reportIssue.performClick()
        val raise = jobs.session.nextStarted(mine)
        assertEquals(RaiseRequestActivity::class.java.name, raise.component?.className)
        // The intent carries the name of the asset in row 0 as asset_name.
        assertEquals(mine.myAssetsAdapter.currentList[0].name, raise.getStringExtra("asset_name"))
    }

    /** Taps the Pending of [name]'s row, accepts the form it opens; waits for the row to read Received. */
    private fun acknowledge(rows: RecyclerView, adapter: MyAssetsAdapter, fragments: FragmentManager, name: String) {
        // A lambda, so that each call looks the row up again in the adapter's current list and
        // finds its new position after a reload.
        val position = { adapter.currentList.indexOfFirst { it.name == name } }
        jobs.session.waitFor("$name listed") { position() >= 0 }
        val ack = jobs.row(rows, position()).findViewById<TextView>(R.id.ack)
        assertEquals("Pending", ack.text.toString())
        ack.performClick()
        var form: AssetAcknowledgementFormDialog? = null
        // The wait ends when the form's details load with SUCCESS; if they fail, check throws at
        // once with the server's message instead of waiting until timeout.
        jobs.session.waitFor("acknowledgement form") {
            form = fragments.findFragmentByTag("asset_acknowledgment_form_tag") as? AssetAcknowledgementFormDialog
            val state = form?.viewModel?.detailsState?.value
            check(state?.status != Status.FAILED) { "${state?.message}" }
            state == NetworkState.SUCCESS
        }
        // The asset has not been acknowledged yet when the form opens.
        assertEquals(false, form!!.viewModel.isAcknowledged)
        form!!.binding!!.rbAccept.isChecked = true
        form!!.binding!!.ibDone.performClick()
        jobs.session.waitFor("$name's row reads Received") {
            // The position is checked before the row lookup because the name can be missing while
            // the list reloads.
            position() >= 0 && jobs.row(rows, position()).findViewById<TextView>(R.id.ack).text.toString() == "Received"
        }
    }
}
