/*
 * Checks a template found through the search across portals. A template tied to Northwind Traders
 * is added in the MSP portal, and the search for "laptop" opens its hit. The test expects the app
 * to be in the MSP portal with Northwind Traders as the current customer. It also expects the
 * dashboard to start the add-request form with the template's id and the action "create".
 */
package com.calvodex.sdp.ondemand.portals

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        // The template gets Northwind Traders' id, which is the customer the create flow must end
        // up with.
        val template = TemplatesHandler.addTemplate(jobs.store, mspId, "Laptop refresh", null, northwind.get("id").asString)
        val portals = session.toPortals()
        session.portalPosition(portals, "Managed Services Desk")

        val dashboard = jobs.openHitAcrossPortals(portals, "laptop", "Laptop refresh")
        assertEquals(mspId, AppDelegate.getInstance().currentPortalId)
        assertEquals(northwind.get("id").asString, AppDelegate.getInstance().getCustomer()?.id)
        // The form is started by the dashboard that the search result opened, not by the search
        // screen.
        val form = session.nextStarted(dashboard, "add-request form")
        assertEquals(AddRequestActivity::class.java.name, form.component?.className)
        assertEquals(template.get("id").asString, form.getStringExtra("template_id"))
        assertEquals("create", form.getStringExtra("action"))
    }
}
