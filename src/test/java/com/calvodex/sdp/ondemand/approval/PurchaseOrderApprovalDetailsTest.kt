/*
 * Checks how a purchase-order approval is shown. The stub server gets an organisation, a vendor
 * and one order of two laptops at 900 each, with the signed-in user and the default account passed
 * in. The test reads the order's display number in the pending approvals row, then opens its
 * details and compares the fields shown by key with the seeded values. The details list fills
 * asynchronously, so the test waits for the items section to appear before laying out the
 * properties list and reading its heading.
 */
package com.calvodex.sdp.ondemand.approval

import android.widget.TextView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.holderAt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AccountsServer
import stubs.server.ReleasesPurchaseOrdersHandler

@RunWith(RobolectricTestRunner::class)
class PurchaseOrderApprovalDetailsTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun showsThePurchaseOrderWithOrganisationAndVendorAddress() {
        val dashboard = session.startToDashboard()
        ReleasesPurchaseOrdersHandler.setOrganization(part.store, part.portal, "Calvodex Ltd", "1 Main St, Springfield")
        val vendor = ReleasesPurchaseOrdersHandler.addVendor(part.store, part.portal, "Acme Supplies", "9 Dock Rd, Harbour City", "555-0100", "Rita")
        ReleasesPurchaseOrdersHandler.addPurchaseOrder(part.store, part.portal, "Laptops", vendor, "1 Main St, Springfield",
            part.me, listOf(AccountsServer.DEFAULT_ACCOUNT), "Laptop", 2, 900)

        // The pending approvals row numbers the order with its prefix.
        val list = part.openDrawerItem(dashboard, 2131361919, PendingApprovalsFragment::class.java)
        session.waitFor("order listed") { list.adapter.itemCount == 1 }
        // The cast fails the test if row 0 is bound by a holder of another type.
        val row = list.binding!!.recycler.holderAt(0) as PendingApprovalListAdapter.ApprovalViewHolder
        assertEquals("PO-1", row.binding.tvPendingApprovalDisplayId.text.toString())

        val details = part.openFirstApproval(dashboard)
        val fields = part.shownFields(details)
        // 2 items at 900 give the 1800.0 total, shown with a trailing currency sign.
        assertEquals("1800.0 $", fields["total_price"])
        assertEquals("Calvodex Ltd", fields["name"])
        assertEquals("1 Main St, Springfield", fields["address"])
        assertEquals("Acme Supplies", fields["vendor_name"])
        assertEquals("9 Dock Rd, Harbour City", fields["vendor_address"])
        assertEquals("Laptops", details.binding.tvPurchaseOrderName.text.toString())
        assertEquals("Approval for PO-1", details.binding.tvToolbarTitle.text.toString())
        // The order's items stand under their heading.
        val properties = details.binding.rvReleaseChangesProperties
        session.waitFor("items listed") { details.releaseDetailsAdapter.currentList.any { it.sectionName == "sdp_purchase_order_details" } }
        // Measured without limits, then laid out at its own measured height, so findViewById can
        // reach the items heading row.
        properties.measure(0, 0); properties.layout(0, 0, 1080, properties.measuredHeight)
        assertEquals("Items", properties.findViewById<TextView>(R.id.section_bill_title_text).text.toString())
    }
}
