package com.calvodex.sdp.ondemand.portals

import android.app.Activity
import android.widget.EditText
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.TemplatesHandler

@RunWith(RobolectricTestRunner::class)
class PortalTemplateSearchTest {
    private val jobs = DashboardJobs()
    private val session = jobs.session

    @After
    fun stop() = jobs.stop()

    /** A template found across portals, in the MSP portal, starts the create flow there with its customer. */
    @Test
    fun aTemplateHitInAnotherPortalStartsTheCreateFlowWithItsCustomer() {
        val mspId = jobs.store.portal("mspdesk").get("id").asString
        val northwind = jobs.store.find(mspId, "customers") { it.get("name").asString == "Northwind Traders" }.single()
        val template = TemplatesHandler.addTemplate(jobs.store, mspId, "Laptop refresh", null, northwind.get("id").asString)
        val portals = session.toPortals()
        session.portalPosition(portals, "Managed Services Desk")

        jobs.first(portals.binding.searchView, EditText::class.java).performClick()
        val launched = session.nextStarted(portals, "search across portals")
        val search = session.open(launched, GlobalSearchActivity::class.java)
        jobs.first(search.binding.searchView, EditText::class.java).setText("laptop")
        jobs.awaitItems(search.binding.rvPortal, 2, "search results")
        val rows = search.binding.rvPortal
        (0 until rows.adapter!!.itemCount).mapNotNull { rows.findViewHolderForAdapterPosition(it)?.itemView }
            .first { jobs.texts(it).contains("Laptop refresh") }.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        shadowOf(portals).receiveResult(launched, Activity.RESULT_OK, shadowOf(search).resultIntent)
        val dashboard = session.open(session.nextStarted(portals, "dashboard"), DashboardActivity::class.java)
        assertEquals(mspId, AppDelegate.getInstance().currentPortalId)
        assertEquals(northwind.get("id").asString, AppDelegate.getInstance().getCustomer()?.id)
        val form = session.nextStarted(dashboard, "add-request form")
        assertEquals(AddRequestActivity::class.java.name, form.component?.className)
        assertEquals(template.get("id").asString, form.getStringExtra("template_id"))
        assertEquals("create", form.getStringExtra("action"))
    }
}
