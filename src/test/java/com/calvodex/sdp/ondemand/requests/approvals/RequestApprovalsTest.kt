package com.calvodex.sdp.ondemand.requests.approvals

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.approvals.view.RequestApprovalsActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestApprovalsTest {
    private val detail = DetailSteps()
    private val session get() = detail.session

    @After
    fun stop() = detail.stop()

    /** Pulling to refresh a request with no approvals ends with the spinner gone over the empty message. */
    @Test
    fun pullingToRefreshAnEmptyListStopsTheSpinner() {
        val d = detail.openDetail("New monitor")
        val approvals = session.open(detail.openModule(d) { it.layRequestApprovals }, RequestApprovalsActivity::class.java)
        val empty = approvals.findViewById<View>(R.id.layout_empty_message)
        session.waitFor("no approvals yet") { empty.visibility == View.VISIBLE }

        // A pull shows the spinner and asks the screen to refresh.
        val swipe = approvals.findViewById<SwipeRefreshLayout>(R.id.request_approvals_swipe_refresh_layout)
        swipe.isRefreshing = true
        approvals.onRefresh()
        session.waitFor("refreshed, spinner gone") { empty.visibility == View.VISIBLE && !swipe.isRefreshing }
    }
}
