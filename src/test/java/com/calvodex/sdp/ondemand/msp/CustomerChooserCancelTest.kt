/*
 * Checks the MSP dashboard's add button when no customer is chosen: it shows the customer chooser
 * sheet, and cancelling that sheet shows the "select customer first" toast. The request list is
 * opened first, then the button is pressed, the sheet's dialog is cancelled and the toast is
 * awaited.
 */
package com.calvodex.sdp.ondemand.msp

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.waitForToast
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.msp.MspSteps.customerChooser
import com.calvodex.sdp.ondemand.msp.MspSteps.requestList
import com.calvodex.sdp.ondemand.msp.MspSteps.toMspDashboard
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomerChooserCancelTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun cancellingTheChooserOfAnAddAsksForACustomerFirst() {
        val dashboard = session.toMspDashboard()
        session.requestList(dashboard)

        // On an MSP portal the add button asks for the new request's customer first.
        dashboard.binding.fab.performClick()
        // customerChooser waits until the sheet has a view and more than one row, so the dialog
        // exists when cancel runs.
        session.customerChooser(dashboard.supportFragmentManager).dialog!!.cancel()
        session.waitForToast(dashboard.getString(R.string.select_customer_first))
    }
}
