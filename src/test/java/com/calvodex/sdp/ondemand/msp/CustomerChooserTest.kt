package com.calvodex.sdp.ondemand.msp

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.msp.MspSteps.customerChooser
import com.calvodex.sdp.ondemand.msp.MspSteps.requestList
import com.calvodex.sdp.ondemand.msp.MspSteps.row
import com.calvodex.sdp.ondemand.msp.MspSteps.toMspDashboard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerChooserTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun customerChosenOnTheMspPortalBecomesTheCurrentCustomer() {
        val list = session.requestList(session.toMspDashboard())

        // The request list's customer chip opens the chooser (RequestClickListener case 2).
        list.binding!!.customerLayout.performClick()
        val chooser = session.customerChooser(list.childFragmentManager)
        chooser.row("Contoso Ltd").itemView.performClick()

        val store = session.servers.helpDesk.store()
        val contoso = store.find(store.portal("mspdesk").get("id").asString, "customers") { it.get("name").asString == "Contoso Ltd" }.single()
        assertEquals(contoso.get("id").asString, AppDelegate.getInstance().getCustomer()?.id)
        session.waitFor("chip shows Contoso Ltd") { list.binding!!.customerLayout.customerName == "Contoso Ltd" }
    }
}
