/*
 * Checks log out from settings when the device was registered for push at sign-in. The token and
 * the permission set up before settings() lead sign-in to register one entry, which
 * registrations() finds on the test server by account. Tapping tvLogout shows LogoutDialogFragment
 * under the tag logout_dialog, and its cancel button must be shown. Tapping negativeButton must
 * then start LoginActivity, empty the app's access token and remove the device's registration.
 */
package com.calvodex.sdp.ondemand.activities

import android.Manifest
import android.app.Application
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.CoreSteps.ACCOUNT
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.databinding.LayoutLogoutDialogBinding
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.utils.FireBaseMessagingService
import com.calvodex.sdp.ondemand.utils.GMS_COMMON
import com.calvodex.sdp.ondemand.utils.LogoutDialogFragment
import com.calvodex.sdp.ondemand.utils.PLAY_APP_UPDATE
import com.calvodex.sdp.ondemand.utils.ShadowAppUpdateManagerFactory
import com.calvodex.sdp.ondemand.utils.ShadowGoogleApiAvailability
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.Json
import stubs.server.Store

/**
 * Settings' log out on a device with Play services (test shadows), registered for push at sign-in: the
 * confirmation dialog (with its cancel) unregisters the device and signs out to the sign-in screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class, ShadowAppUpdateManagerFactory::class], instrumentedPackages = [GMS_COMMON, PLAY_APP_UPDATE])
class SettingsLogoutTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun logOutFromSettings() {
        // The token has to exist before the sign-in inside settings(), for that sign-in to
        // register the device.
        Robolectric.buildService(FireBaseMessagingService::class.java).create().get().onNewToken("device-token-1")
        shadowOf(jobs.session.app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val settings = jobs.settings()
        // Confirms the precondition; without this registration, the empty check at the end would
        // pass without anything being unregistered.
        assertEquals(1, registrations().size)

        settings.binding.tvLogout.performClick()
        val dialog = jobs.shown<LogoutDialogFragment>(settings, "logout_dialog")
        // Binding the dialog's own view gives typed access to its buttons.
        val buttons = LayoutLogoutDialogBinding.bind(dialog.requireView())
        assertTrue(buttons.buttonCancel.isShown)
        // Here negativeButton is the button that confirms log out, while buttonCancel is only
        // checked for presence.
        buttons.negativeButton.performClick()

        assertEquals(LoginActivity::class.java.name, jobs.session.nextStarted(settings, "sign-in screen").component?.className)
        // The token is waited on rather than asserted at once, because clearing may finish after
        // LoginActivity has been started.
        jobs.session.waitFor("session cleared") { AppDelegate.getInstance().accessToken.isEmpty() }
        assertTrue(registrations().isEmpty())
    }

    /**
     * Entries are matched on the account field, so only the test account's registrations count.
     */
    private fun registrations() = jobs.store.find(Store.SERVER, "uns_registrations") { Json.string(it, "account", "") == ACCOUNT }
}
