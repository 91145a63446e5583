/*
 * Tests the customer chooser sheet that opens from the MSP request list's customer chip. The first
 * test also checks the texts and layout of the MSP dashboard header at phone size. It then picks
 * Contoso Ltd and expects two things: the app's current customer has the store's id for Contoso
 * Ltd, and the chip shows its name. The second test adds a view-only customer and expects it to
 * count as restricted once chosen.
 */
package com.calvodex.sdp.ondemand.msp

import android.widget.TextView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.msp.MspSteps.customerChooser
import com.calvodex.sdp.ondemand.msp.MspSteps.requestList
import com.calvodex.sdp.ondemand.msp.MspSteps.row
import com.calvodex.sdp.ondemand.msp.MspSteps.toMspDashboard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Json

@RunWith(RobolectricTestRunner::class)
class CustomerChooserTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun customerChosenOnTheMspPortalBecomesTheCurrentCustomer() {
        val dashboard = session.toMspDashboard()
        // The MSP dashboard's header: the portal's name beside the customer view, the search and the pending
        // counts below it on the first screen at phone size.
        val home = DashboardJobs(session).dashboardFragment(dashboard).binding
        assertEquals("Managed Services Desk", home.tvPortalName.text.toString())
        assertEquals("No customer association", home.mspCustomerView.findViewById<TextView>(R.id.mspCustomerLabelTextView).text.toString())
        assertApart(home.tvPortalName, home.mspCustomerView, home.searchView, home.flexBoxPendingWidget)
        // getLocationInWindow fills x then y, so index 1 is the widget's top. Top plus height
        // below 1920 means the pending widget ends within the first screen.
        assertTrue(IntArray(2).also { home.flexBoxPendingWidget.getLocationInWindow(it) }[1] + home.flexBoxPendingWidget.height < 1920)
        val list = session.requestList(dashboard)

        // The request list's customer chip opens the chooser (RequestClickListener case 2).
        list.binding!!.customerLayout.performClick()
        // The sheet is looked up in the list fragment's child fragment manager, where the chip's
        // click shows it.
        val chooser = session.customerChooser(list.childFragmentManager)
        chooser.row("Contoso Ltd").itemView.performClick()

        val store = session.servers.helpDesk.store()
        // single() fails unless exactly one Contoso Ltd exists among the MSP portal's customers,
        // so the id compared below comes from one known record.
        val contoso = store.find(store.portal("mspdesk").get("id").asString, "customers") { it.get("name").asString == "Contoso Ltd" }.single()
        assertEquals(contoso.get("id").asString, AppDelegate.getInstance().getCustomer()?.id)
        // The chip's name is polled, because it may change only after the choice has been handled.
        session.waitFor("chip shows Contoso Ltd") { list.binding!!.customerLayout.customerName == "Contoso Ltd" }
    }

    /** A customer whose requests are restricted stays restricted once chosen. */
    @Test
    fun aRestrictedCustomerChosenIsTreatedAsRestricted() {
        val store = session.servers.helpDesk.store()
        // The new customer carries access_restriction view_only. The test expects that restriction
        // to survive into the customer the app stores.
        store.create(store.portal("mspdesk").get("id").asString, "customers",
            Json.obj("name", "Adatum Corp", "is_msp", false, "access_restriction", "view_only"))
        val list = session.requestList(session.toMspDashboard())
        list.binding!!.customerLayout.performClick()
        session.customerChooser(list.childFragmentManager).row("Adatum Corp").itemView.performClick()

        assertEquals("Adatum Corp", AppDelegate.getInstance().getCustomer()?.name)
        // isRestrictedCustomer is applied to the stored current customer, so the choice must carry
        // the restriction over.
        assertTrue(MspUtils.isRestrictedCustomer(AppDelegate.getInstance().getCustomer()))
    }
}
