package com.calvodex.sdp.ondemand

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.activities.SplashActivity
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.preferences.SdpPreferenceManager
import com.zoho.accounts.zohoaccounts.DBHelper
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import stubs.server.AccountsServer

/** Steps the core part's job tests share, on top of [AppSession]. */
object CoreSteps {

    /**
     * A session whose app starts signed out: the encrypted preferences are a process-wide
     * singleton bound to the first test's application, and the accounts SDK's user database is
     * process-wide too, so what an earlier test stored there is cleared.
     */
    fun session(): AppSession {
        clearProcessState()
        return AppSession()
    }

    /** Stops the stand-ins and leaves the process signed out for the tests that follow. */
    fun AppSession.finish() {
        stop()
        clearProcessState()
    }

    private fun clearProcessState() {
        SdpPreferenceManager.INSTANCE.clearAll()
        runCatching { DBHelper.getAllUsers().forEach { DBHelper.signOut(it.zuid) } }
    }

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

    /** Lays out the list so that its view holders exist, and returns the holder at [position]. */
    fun RecyclerView.holderAt(position: Int): RecyclerView.ViewHolder {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!
    }

    /** A new start from the launcher intent; returns the intent of the screen the splash opens. */
    fun AppSession.relaunch(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        return nextStarted(splash, "screen after the splash")
    }

    fun AppSession.waitForToast(text: String) = waitFor("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }
}
