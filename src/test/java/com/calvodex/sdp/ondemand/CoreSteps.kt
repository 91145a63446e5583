package com.calvodex.sdp.ondemand

import android.content.Intent
import com.calvodex.sdp.ondemand.activities.SplashActivity
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import stubs.server.AccountsServer

/** Steps the core part's job tests share, on top of [AppSession]. */
object CoreSteps {

    /** The account the stand-in signs in by default. */
    const val ACCOUNT = AccountsServer.DEFAULT_ACCOUNT

    /** From the launcher through sign-in to the portal list. */
    fun AppSession.toPortals(): PortalsActivity {
        val login = startToLogin()
        return open(signIn(login), PortalsActivity::class.java)
    }

    /** Position of the portal with this display name once the portal list has loaded. */
    fun AppSession.portalPosition(portals: PortalsActivity, displayName: String): Int {
        var position = -1
        waitFor("portal $displayName") {
            position = portals.portalsViewModel.portals.value?.indexOfFirst { it.displayName == displayName } ?: -1
            position >= 0
        }
        return position
    }

    /** A new start from the launcher intent; returns the intent of the screen the splash opens. */
    fun AppSession.relaunch(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        return nextStarted(splash, "screen after the splash")
    }

    fun AppSession.waitForToast(text: String) = waitFor("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }
}
