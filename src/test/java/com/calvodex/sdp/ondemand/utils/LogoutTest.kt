/*
 * Checks how the app reacts when the help-desk server refuses a start that already has a default
 * portal. A 401 on every call leads to the log-out dialog and back to sign-in, with the token and
 * default portal cleared. A 503 on the permissions call leads through a failed retry to the
 * splash's own log-out button. Both tests first mark a portal as default through the portal list,
 * then build the splash from the launcher intent and poll with session.waitFor.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.CoreSteps.toPortals
import com.calvodex.sdp.ondemand.activities.SplashActivity
import com.calvodex.sdp.ondemand.databinding.LayoutLogoutDialogBinding
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.portals.PortalListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.ApiError

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun unauthorisedServerForcesLogoutBackToLoginWithTheSessionCleared() {
        // Runs before the server starts refusing tokens, so the portal list itself still loads
        // normally.
        makeFirstPortalDefault()

        // From now on the server answers every call with 401; the next start fetches the permissions.
        session.servers.helpDesk.setTokenValidator { null }
        val splash = startFromLauncher()
        var dialog: LogoutDialogFragment? = null
        session.waitFor("log-out dialog") {
            // Assigned inside the poll, so the dialog found on the last successful check is the
            // one bound below.
            dialog = splash.supportFragmentManager.findFragmentByTag("logout_dialog") as LogoutDialogFragment?
            dialog?.view != null
        }
        val buttons = LayoutLogoutDialogBinding.bind(dialog!!.requireView())
        // Only the log-out button is expected here; the cancel button must stay hidden.
        assertFalse(buttons.buttonCancel.isShown)
        buttons.negativeButton.performClick()

        assertEquals(LoginActivity::class.java.name, session.nextStarted(splash, "sign-in screen").component?.className)
        // Clearing can finish after the sign-in screen has started, hence a poll rather than a
        // direct check; "-1" is the same no-default value makeFirstPortalDefault waits to leave.
        session.waitFor("session cleared") { AppDelegate.getInstance().accessToken.isEmpty() }
        assertEquals("-1", AppDelegate.getInstance().preferenceManager.prefDefaultPortalId)
    }

    /** A start whose permissions fail offers a retry; when that fails too, the splash shows its own log-out button. */
    @Test
    fun failedRetryShowsTheSplashLogOutButton() {
        makeFirstPortalDefault()

        val portal = AppDelegate.getInstance().preferenceManager.prefDefaultPortalName
        // Only this portal's permissions call is made to fail, with HTTP 503 and error code 5000.
        session.servers.helpDesk.router().route("POST", "/app/$portal/api/json/permissions") { throw ApiError(503, 5000, "Service unavailable") }
        val splash = startFromLauncher()
        session.waitFor("retry offered") { splash.binding.secondButton.isShown }
        splash.binding.secondButton.performClick()
        session.waitFor("log-out offered") { splash.binding.logoutButton.isShown }
        // Once log-out is offered, the first button must be hidden as well.
        assertFalse(splash.binding.firstButton.isShown)
    }

    /** Makes the first portal of the portal list the default, so the next start goes past the portal choice. */
    private fun makeFirstPortalDefault() {
        val portals = session.toPortals()
        session.waitFor("portal list") { (portals.binding.rvPortalList.adapter?.itemCount ?: 0) > 0 }
        (portals.binding.rvPortalList.holderAt(0) as PortalListAdapter.PortalViewHolder).binding.ivPortalDefault.performClick()
        // The default id reads "-1" until a portal is chosen, so this wait ends once the click has
        // been stored.
        session.waitFor("default portal") { AppDelegate.getInstance().preferenceManager.prefDefaultPortalId != "-1" }
    }

    /**
     * Uses the package manager's launcher intent and setup(), so the splash runs through its full
     * lifecycle as a normal app start would.
     */
    private fun startFromLauncher(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java,
        session.app.packageManager.getLaunchIntentForPackage(session.app.packageName)).setup().get()
}
