package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.RequestSteps
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.calvodex.sdp.ondemand.AppDelegate
import com.google.gson.JsonObject
import org.junit.After
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestDetailTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun followingARequestFromTheMenuMarksItFollowed() {
        val request = steps.addRequest("Printer jams on tray 2")
        val detail = steps.openDetail()
        session.waitFor("follow action") { detail.binding.toolbar.menu.findItem(R.id.actionFollowRequest).isVisible }
        detail.binding.toolbar.menu.performIdentifierAction(R.id.actionFollowRequest, 0)
        session.waitFor("followed") { detail.pagerViewModel.followState.value?.status == com.calvodex.sdp.ondemand.apiservice.Status.SUCCESS }
        val stored = steps.store.get(steps.portalId, "requests", request.get("id").asString)
        assertTrue(stored.getAsJsonArray("_followers").any { it.asString == steps.myId() })
    }
}
