package com.calvodex.sdp.ondemand.approval

import com.calvodex.sdp.ondemand.AppSession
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
    }
}
