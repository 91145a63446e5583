/*
 * Seeds one release through the stub server, opens it as the first pending approval and checks the
 * template, priority and title it shows. It also checks the "-" placeholder for a field the
 * release leaves empty. valueUnder searches the laid-out property rows depth first for a label and
 * reads the value beside it.
 */
package com.calvodex.sdp.ondemand.approval

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AccountsServer
import stubs.server.ReleasesPurchaseOrdersHandler

@RunWith(RobolectricTestRunner::class)
class ReleaseApprovalDetailsTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun showsTheReleaseOfAnApproval() {
        val dashboard = session.startToDashboard()
        ReleasesPurchaseOrdersHandler.addRelease(part.store, part.portal, "Payroll 2.0 rollout", "Ships payroll 2.0",
            part.me, listOf(AccountsServer.DEFAULT_ACCOUNT))

        val details = part.openFirstApproval(dashboard)
        val fields = part.shownFields(details)
        assertEquals("Default Release", fields["Template"])
        assertEquals("High", fields["Priority"])
        assertEquals("Payroll 2.0 rollout", details.approvalViewModel.releaseDetails.value?.title)
        // A field the release leaves empty shows "-" under its label.
        val list = details.binding.rvReleaseChangesProperties
        // The adapter fills after the details load, so rows exist only once its count is above
        // zero.
        session.waitFor("properties listed") { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1080, list.measuredHeight)
        assertEquals("-", valueUnder(list, "Scheduled Start"))
    }

    /** The value shown under the property label [label] among [view]'s rows. */
    private fun valueUnder(view: View, label: String): String? {
        // A match needs a label view with exactly this text.
        if (view is TextView && view.id == R.id.properties_label_text && view.text.toString() == label) {
            // The value is read from the label's parent, so a label and its value must sit in the
            // same row.
            return (view.parent as View).findViewById<TextView>(R.id.properties_value_text).text.toString()
        }
        // A view that is not a group yields null. A group tries its children in order, and the
        // first non-null result wins, so with a repeated label the earliest row counts.
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { valueUnder(group.getChildAt(it), label) } }
    }
}
