package com.calvodex.sdp.ondemand.activities

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.databinding.LayoutLogoutDialogBinding
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.utils.LogoutDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings' log out: the confirmation dialog (with its cancel) signs out to the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsLogoutTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun logOutFromSettings() {
        val settings = jobs.settings()

        settings.binding.tvLogout.performClick()
        val dialog = jobs.shown<LogoutDialogFragment>(settings, "logout_dialog")
        val buttons = LayoutLogoutDialogBinding.bind(dialog.requireView())
        assertTrue(buttons.buttonCancel.isShown)
        buttons.negativeButton.performClick()

        assertEquals(LoginActivity::class.java.name, jobs.session.nextStarted(settings, "sign-in screen").component?.className)
        jobs.session.waitFor("session cleared") { AppDelegate.getInstance().accessToken.isEmpty() }
    }
}
