/*
 * Drives SplashActivity through a forced Play update, using the fake update manager from
 * ShadowAppUpdateManagerFactory. The fake reports an immediate update with priority 5. The splash
 * must show the immediate flow and start nothing. A cancelled result must bring the flow back, and
 * only an accepted, downloaded update followed by RESULT_OK lets the splash go on to
 * LoginActivity. Results reach the splash through a reflective onActivityResult call, standing for
 * the Play Store screen closing.
 */
package com.calvodex.sdp.ondemand.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.utils.GMS_COMMON
import com.calvodex.sdp.ondemand.utils.PLAY_APP_UPDATE
import com.calvodex.sdp.ondemand.utils.ShadowAppUpdateManagerFactory
import com.calvodex.sdp.ondemand.utils.ShadowGoogleApiAvailability
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The splash forces a high-priority update through the Play Store (its test fake) before the app goes on. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class, ShadowAppUpdateManagerFactory::class], instrumentedPackages = [GMS_COMMON, PLAY_APP_UPDATE])
class InAppUpdateTest {
    private val session = AppSession()

    @After
    fun stop() = session.stop()

    /** What the Play Store's update screen hands back to the splash when it closes. */
    private fun SplashActivity.updateResult(resultCode: Int) {
        // onActivityResult is protected on Activity, so it is reached by reflection. 6550 is
        // passed as the request code of the result.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(this, 6550, resultCode, null)
    }

    @Test
    fun splashForcesAHighPriorityUpdateThenGoesOn() {
        val store = ShadowAppUpdateManagerFactory.fake(session.app).apply {
            // The first argument is the available version code, and IMMEDIATE selects the blocking
            // flow.
            setUpdateAvailable(2, AppUpdateType.IMMEDIATE)
            setUpdatePriority(5)
        }
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            session.app.packageManager.getLaunchIntentForPackage(session.app.packageName)).setup().get()
        session.waitFor("update screen") { store.isImmediateFlowVisible }
        // Two more seconds of main-looper time show that the splash holds while the flow is up: no
        // activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(splash).nextStartedActivity)

        // Backing out of the update brings it up again.
        store.userRejectsUpdate()
        // userRejectsUpdate only closes the fake flow; the splash learns of it through the
        // RESULT_CANCELED call below.
        assertFalse(store.isImmediateFlowVisible)
        splash.updateResult(Activity.RESULT_CANCELED)
        session.waitFor("update screen again") { store.isImmediateFlowVisible }

        // Once the update is taken, the splash goes on to sign-in.
        store.userAcceptsUpdate()
        // The fake is stepped through acceptance, download start and download completion before
        // RESULT_OK is delivered.
        store.downloadStarts()
        store.downloadCompletes()
        splash.updateResult(Activity.RESULT_OK)
        assertEquals(LoginActivity::class.java.name, session.nextStarted(splash, "sign-in").component?.className)
    }
}
