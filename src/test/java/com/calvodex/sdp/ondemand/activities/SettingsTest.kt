package com.calvodex.sdp.ondemand.activities

import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.startup.InitializationProvider
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun settingsStoreChoicesAndOpenTheirScreens() {
        // The system starts the manifest's startup provider with the process (WorkManager).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calvodex.sdp.ondemand.androidx-startup")
        val dashboard = jobs.dashboard()
        dashboard.selectItem(2131361924)
        val settings = jobs.session.open(jobs.session.nextStarted(dashboard, "settings"), SettingsActivity::class.java)
        assertTrue(settings.binding.ivActivityBack.drawable != null && settings.binding.ivActivityBack.isShown)
        // The first row: the signed-in user's name under its title.
        assertEquals("Signed in as", settings.binding.login.tvLoginInfoTitle.text.toString())
        assertEquals("Technician", settings.binding.login.tvLoginInfoSubtitle.text.toString())

        settings.binding.themeToggleGroup.check(2131363187)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppDelegate.getInstance().getThemeMode())
        settings.binding.makeRequestAsLandingPageSwitch.performClick()
        assertTrue(AppDelegate.getInstance().getRequestPreferences().makeRequestAsLandingPage)

        settings.binding.tvShareApp.performClick()
        var share: Intent? = null
        jobs.session.waitFor("share chooser") { share = shadowOf(settings).nextStartedActivity; share?.action == Intent.ACTION_CHOOSER }
        assertEquals(Intent.ACTION_SEND, (share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
    }
}
