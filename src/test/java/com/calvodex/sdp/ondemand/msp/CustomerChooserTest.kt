package com.calvodex.sdp.ondemand.msp

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.CoreSteps.portalPosition
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.databinding.LayoutBasePickListBottomSheetBinding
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
        val portals = session.toPortals()
        val position = session.portalPosition(portals, "Managed Services Desk")
        val dashboard = session.open(session.choosePortal(portals, position), DashboardActivity::class.java)

        // The dashboard's customer chip opens the chooser this way (DashboardClickListener kind 0).
        val chooser = CustomerChooserBottomSheetFragment.newInstance(null, true)
        chooser.show(dashboard.supportFragmentManager, "customer_bottom_sheet_tag")
        session.waitFor("customer chooser") { chooser.view != null }
        val list = LayoutBasePickListBottomSheetBinding.bind(chooser.requireView()).recyclerView
        var row: CustomerListAdapter.ListItemSelectionViewHolder? = null
        session.waitFor("customer Contoso Ltd") {
            row = (0 until (list.adapter?.itemCount ?: 0)).map { list.holderAt(it) }
                .filterIsInstance<CustomerListAdapter.ListItemSelectionViewHolder>()
                .firstOrNull { it.binding.nameText.text.toString() == "Contoso Ltd" }
            row != null
        }
        row!!.itemView.performClick()

        val contoso = session.servers.helpDesk.store().find(
            session.servers.helpDesk.store().portal("mspdesk").get("id").asString, "customers"
        ) { it.get("name").asString == "Contoso Ltd" }.single()
        assertEquals(contoso.get("id").asString, AppDelegate.getInstance().getCustomer()?.id)
    }
}
