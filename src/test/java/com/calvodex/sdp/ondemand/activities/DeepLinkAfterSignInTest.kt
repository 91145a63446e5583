package com.calvodex.sdp.ondemand.activities

import android.content.Intent
import android.net.Uri
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A request link opened while signed out: sign-in, then the link's portal, then the linked request. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkAfterSignInTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun aLinkOpenedSignedOutOpensItsRequestAfterSignIn() {
        val requestId = RequestSteps(session).addRequest("Projector in room 4 flickers").get("id").asString
        // The server URL as the device's MDM hands it on (the sign-in screen reads it).
        val restrictions = android.os.Bundle().apply { putString("ServerURLString", session.servers.helpDeskUrl()) }
        org.robolectric.Shadows.shadowOf(session.app.getSystemService(android.content.RestrictionsManager::class.java)).setApplicationRestrictions(restrictions)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.example/app/itdesk/ui/requests/$requestId/details"))
        val handler = Robolectric.buildActivity(DeepLinkingActivity::class.java, link).setup().get()
        val login = session.open(session.nextStarted(handler, "sign-in screen"), LoginActivity::class.java)

        // After sign-in the portal list picks the link's portal by itself, and the dashboard opens the request.
        val portals = session.open(session.signIn(login), PortalsActivity::class.java)
        val dashboard = session.open(session.nextStarted(portals, "dashboard"), DashboardActivity::class.java)
        val detail = session.open(session.nextStarted(dashboard, "linked request"), RequestDetailActivity::class.java)
        session.waitFor("linked request loaded") { detail.pagerViewModel.pendingState.value?.id == requestId }
        assertEquals("Projector in room 4 flickers", detail.pagerViewModel.pendingState.value?.subject)
    }
}
