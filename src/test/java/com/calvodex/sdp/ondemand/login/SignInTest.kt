/*
 * Drives the sign-in screen under Robolectric through one AppSession per test, which is stopped
 * after each test. One test follows the intents from the login screen to the portal list and then
 * into a portal's dashboard. The other checks that recreating the login screen, after its button
 * has started the sign-in page, starts no further page.
 */
package com.calvodex.sdp.ondemand.login

import android.os.Looper
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    @Test
    fun serverUrlAndSignInOpenThePortals() {
        val login = session.startToLogin()
        val next = session.signIn(login)
        // Only the target class of the intent that signIn returns is compared, so its extras are
        // not checked here.
        assertEquals(PortalsActivity::class.java.name, next.component?.className)
        val portals = session.open(next, PortalsActivity::class.java)
        session.open(session.choosePortal(portals), com.calvodex.sdp.ondemand.baseactivity.DashboardActivity::class.java)
    }

    /** A configuration change (rotation) while the sign-in page is open recreates the screen, which opens no second page. */
    @Test
    fun recreatedSignInScreenOpensNoSecondSignInPage() {
        val login = session.startToLogin()
        login.binding.loginButton.performClick()
        session.nextStarted(login, "accounts sign-in page")
        // Recreating the screen stands for a rotation. Idling the main looper then runs whatever
        // the new screen posts, so any page it starts is queued before the check below.
        login.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(session.app).nextStartedActivity)
    }
}
