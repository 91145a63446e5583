/*
 * Checks the push notifications switch on the settings screen against the test server's record of
 * device registrations. A token is handed to FireBaseMessagingService and notifications are
 * permitted before settings are reached, so sign-in registers that token. registrations() lists
 * the server's uns_registrations entries for the signed-in account. Turning the switch off must
 * empty that list and clear the app's pushNotificationsRegistered flag, and turning it on must add
 * one entry back.
 */
package com.calvodex.sdp.ondemand.activities

import android.Manifest
import android.app.Application
import android.view.View
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.CoreSteps.ACCOUNT
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.utils.FireBaseMessagingService
import com.calvodex.sdp.ondemand.utils.GMS_COMMON
import com.calvodex.sdp.ondemand.utils.PLAY_APP_UPDATE
import com.calvodex.sdp.ondemand.utils.ShadowAppUpdateManagerFactory
import com.calvodex.sdp.ondemand.utils.ShadowGoogleApiAvailability
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.Json
import stubs.server.Store

/** Settings -> push notifications, on a device with Play services (test shadows): turning them off and on again. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class, ShadowAppUpdateManagerFactory::class], instrumentedPackages = [GMS_COMMON, PLAY_APP_UPDATE])
class PushSettingsTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    /**
     * Keeps only the entries whose account field equals ACCOUNT, so registrations from other
     * accounts do not count.
     */
    private fun registrations() = jobs.store.find(Store.SERVER, "uns_registrations") { Json.string(it, "account", "") == ACCOUNT }

    @Test
    fun pushSwitchUnregistersAndRegistersTheDevice() {
        // The messaging SDK hands the app its device token; the user allows notifications.
        Robolectric.buildService(FireBaseMessagingService::class.java).create().get().onNewToken("device-token-1")
        // Granted before settings() runs its sign-in, so the permission is already in place when
        // the device is registered.
        shadowOf(jobs.session.app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val settings = jobs.settings()
        // Sign-in registered the device, so the card shows with the switch on.
        assertEquals("device-token-1", Json.string(registrations().single(), "NFID", null))
        assertEquals(View.VISIBLE, settings.binding.pushNotificationCardView.visibility)
        val switch = settings.binding.pushNotificationSwitch
        assertEquals(true, switch.isChecked)

        switch.performClick()
        // Waits on both the server list emptying and the view model's deregistration state
        // reaching SUCCESS, so the switch and flag checks run only after the app has handled the
        // reply.
        jobs.session.waitFor("device unregistered") { registrations().isEmpty() && settings.loginViewModel.deRegisterNotificationsState.value?.status == com.calvodex.sdp.ondemand.apiservice.Status.SUCCESS }
        assertFalse(switch.isChecked)
        assertFalse(AppDelegate.getInstance().pushNotificationsRegistered)

        switch.performClick()
        // Exactly one entry is required, so a duplicate registration makes this wait time out.
        jobs.session.waitFor("device registered again") { registrations().size == 1 && switch.isChecked }
    }
}
