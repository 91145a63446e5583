package com.calvodex.sdp.ondemand.login

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.CoreSteps.ACCOUNT
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.FireBaseMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.Json
import stubs.server.Store

@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun signInRegistersTheDeviceTokenWithTheServer() {
        // The messaging SDK hands the app its device token through the service's onNewToken.
        Robolectric.buildService(FireBaseMessagingService::class.java).create().get().onNewToken("device-token-1")
        val login = session.startToLogin()
        session.signIn(login)
        // The host has no Play services, so sign-in goes on to the portals without registering;
        // with them, the sign-in callback (PresentAccountChooserCallback) makes this call.
        login.loginViewModel.registerPushNotification()
        session.waitFor("push registration") { login.loginViewModel.registerNotificationsState.value?.status == Status.SUCCESS }

        val registered = session.servers.helpDesk.store().find(Store.SERVER, "uns_registrations") {
            Json.string(it, "account", "") == ACCOUNT
        }.single()
        assertEquals("device-token-1", Json.string(registered, "NFID", null))
    }
}
