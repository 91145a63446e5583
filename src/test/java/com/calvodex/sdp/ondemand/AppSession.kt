package com.calvodex.sdp.ondemand

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.RestrictionsManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.calvodex.sdp.ondemand.activities.SplashActivity
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.login.activity.HandleRedirectActivity
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.zoho.accounts.zohoaccounts.DBHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.AccountsServer
import stubs.server.Servers
import java.time.Duration

/**
 * Test helper: the app from its start against the loopback stand-ins. The server URL reaches the
 * app as a managed configuration (LoginActivity reads "ServerURLString"), the way a device's MDM
 * hands it on; the sign-in page the accounts SDK opens is followed as a browser would and its
 * redirect handed to HandleRedirectActivity.
 */
class AppSession(val servers: Servers = Servers.start()) {
    val app: Application = ApplicationProvider.getApplicationContext()

    init { resetProcessState() }

    fun stop() {
        servers.stop()
        resetProcessState()
    }

    /**
     * Robolectric gives each test a new application but keeps statics, which a process keeps for its whole
     * life: the accounts SDK's instance and user, the preference singleton (with its caches and the first
     * application's file), the Room database singleton and the view-model factory.
     */
    private fun resetProcessState() {
        com.zoho.accounts.zohoaccounts.IAMOAuth2SDK.instance = null
        com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.currentUser = null
        com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl.tokenCallback = null
        com.calvodex.sdp.ondemand.preferences.SdpPreferenceManager.INSTANCE.clearAll()
        com.calvodex.sdp.ondemand.database.DatabaseManager::class.java.getDeclaredField("instance").run {
            isAccessible = true
            (get(null) as com.calvodex.sdp.ondemand.database.DatabaseManager?)?.close()
            set(null, null)
        }
        // The lifecycle library keeps the first application's AndroidViewModelFactory, which would hand
        // a later test's view models (getApplication()) the earlier test's application.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").run {
            isAccessible = true
            set(null, null)
        }
        // The accounts SDK's user database is process-wide too (not opened yet in a fresh process).
        runCatching { DBHelper.getAllUsers().forEach { DBHelper.signOut(it.zuid) } }
    }

    /** Runs the main looper until [condition] holds, letting the Rx io threads answer meanwhile. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The next activity started by [from] (or by the application), as an intent. */
    fun nextStarted(from: Activity? = null, what: String = "next activity"): Intent {
        var next: Intent? = null
        waitFor(what) {
            next = (from?.let { shadowOf(it).nextStartedActivity }) ?: shadowOf(app).nextStartedActivity
            next != null
        }
        return next!!
    }

    fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The launcher intent up to the sign-in screen, with the stand-in's URL handed on by MDM. */
    fun startToLogin(): LoginActivity {
        val restrictions = Bundle().apply { putString("ServerURLString", servers.helpDeskUrl()) }
        shadowOf(app.getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(restrictions)
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        return open(nextStarted(splash, "sign-in screen"), LoginActivity::class.java)
    }

    /** Submits the server URL on the sign-in screen and signs in (the stand-in's default account); returns the next screen's intent. */
    fun signIn(login: LoginActivity): Intent {
        login.binding.inputEditText.setText(servers.helpDeskUrl())
        login.binding.loginButton.performClick()
        val page = nextStarted(login, "accounts sign-in page")
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(AccountsServer.followAuth(page.data.toString())))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // The browser hands the redirect to whichever activity of the app takes it.
        assertEquals(HandleRedirectActivity::class.java.name, app.packageManager.resolveActivity(redirect, 0)?.activityInfo?.name)
        Robolectric.buildActivity(HandleRedirectActivity::class.java, redirect).setup()
        return nextStarted(login, "screen after sign-in")
    }

    /** On the portal list, taps the portal at [position] once the list has loaded; returns the next screen's intent. */
    fun choosePortal(portals: PortalsActivity, position: Int = 0): Intent {
        val list = portals.binding.rvPortalList
        waitFor("portal list") { (list.adapter?.itemCount ?: 0) > position }
        list.holderAt(position).itemView.performClick()
        return nextStarted(portals, "screen after choosing a portal")
    }

    /** From the launcher through sign-in and the first portal to the dashboard. */
    fun startToDashboard(): DashboardActivity {
        val portals = open(signIn(startToLogin()), PortalsActivity::class.java)
        return open(choosePortal(portals), DashboardActivity::class.java)
    }
}

/** Lays the list out so that its view holders exist, and returns the holder at [position]. */
fun RecyclerView.holderAt(position: Int): RecyclerView.ViewHolder {
    measure(0, 0); layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)!!
}

/** Lays this view's window out at phone size, as a frame does, and returns the view. */
fun <T : View> T.laidOut(): T = apply {
    rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    rootView.layout(0, 0, 1080, 1920)
}

/** Once their window is laid out, each of [views] is shown and no two of them overlap on the screen. */
fun assertApart(vararg views: View) {
    views.first().laidOut()
    fun name(v: View) = runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault(v.toString())
    val bounds = views.map { v ->
        assertTrue("${name(v)} shown", v.isShown && v.width > 0 && v.height > 0)
        IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
    }
    for (i in views.indices) for (j in i + 1 until views.size) assertFalse(
        "${name(views[i])} ${bounds[i]} lies on ${name(views[j])} ${bounds[j]}", Rect.intersects(bounds[i], bounds[j]))
}
