/*
 * Drives the settings screen under Robolectric, starting from a dashboard drawer selection. It
 * checks the signed-in row and picks a theme colour, then reads that colour back from the app's
 * preferences after the screen is rebuilt. It then switches the theme mode and the landing-page
 * switch, and follows the share action to the system chooser. One DashboardJobs instance supplies
 * the dashboard, the session that catches started activities, and the teardown.
 */
package com.calvodex.sdp.ondemand.activities

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.startup.InitializationProvider
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.assertApart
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
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own
     * DashboardJobs, which stop() ends after the test.
     */
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun settingsStoreChoicesAndOpenTheirScreens() {
        // The system starts the manifest's startup provider with the process (WorkManager).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calvodex.sdp.ondemand.androidx-startup")
        val dashboard = jobs.dashboard()
        dashboard.selectItem(2131361924)
        // The intent the dashboard started for the selection goes to buildActivity, and setup()
        // takes the activity through create, start and resume so its binding is filled before any
        // check.
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, jobs.session.nextStarted(dashboard, "settings")).setup()
        val settings = screen.get()
        assertTrue(settings.binding.ivActivityBack.drawable != null && settings.binding.ivActivityBack.isShown)
        // The first row: the signed-in user's name under its title.
        assertEquals("Signed in as", settings.binding.login.tvLoginInfoTitle.text.toString())
        assertEquals("Technician", settings.binding.login.tvLoginInfoSubtitle.text.toString())

        // The theme colours: nine rows, each drawn in its own colour, none checked until one is tapped; the
        // tapped row's colour is stored and, once the screen is recreated, only its check mark shows.
        fun rows(s: SettingsActivity) = with(s.binding) { listOf(layThemeColor1, layThemeColor2, layThemeColor3,
            layThemeColor4, layThemeColor5, layThemeColor6, layThemeColor7, layThemeColor8, layThemeColor9) }
        fun checks(s: SettingsActivity) = with(s.binding) { listOf(ivThemeColor1Selected, ivThemeColor2Selected,
            ivThemeColor3Selected, ivThemeColor4Selected, ivThemeColor5Selected, ivThemeColor6Selected,
            ivThemeColor7Selected, ivThemeColor8Selected, ivThemeColor9Selected) }
        assertApart(*rows(settings).toTypedArray())
        assertTrue(rows(settings).all { it.background != null })
        // Counting the distinct tints of all rows proves that all nine colours differ: two rows
        // sharing a colour would give 8. The non-null assertion fails the test if any row has no
        // tint.
        assertEquals(9, rows(settings).map { it.backgroundTintList!!.defaultColor }.distinct().size)
        assertTrue(checks(settings).none { it.isShown })
        rows(settings)[2].performClick()
        // Runs the main looper's queued work, so the stored choice and the rebuild happen before
        // anything is read back.
        shadowOf(Looper.getMainLooper()).idle()
        val recreated = screen.get()
        assertEquals(rows(recreated)[2].backgroundTintList!!.defaultColor, AppDelegate.getInstance().getAppPreferences().prefAppThemeSelected)
        // Keeps the indices whose check mark is shown, so a result of exactly [2] means the tapped
        // third row and no other.
        assertEquals(listOf(2), checks(recreated).indices.filter { checks(recreated)[it].isShown })
        assertApart(checks(recreated)[2])
        assertTrue(checks(recreated)[2].drawable != null)

        recreated.binding.themeToggleGroup.check(2131363187)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppDelegate.getInstance().getThemeMode())
        recreated.binding.makeRequestAsLandingPageSwitch.performClick()
        assertTrue(AppDelegate.getInstance().getRequestPreferences().makeRequestAsLandingPage)

        recreated.binding.tvShareApp.performClick()
        var share: Intent? = null
        // The block is re-evaluated until it returns true. Each evaluation pops the next started
        // activity, so activities started before the chooser are dropped and share ends up holding
        // the chooser intent.
        jobs.session.waitFor("share chooser") { share = shadowOf(recreated).nextStartedActivity; share?.action == Intent.ACTION_CHOOSER }
        // The chooser carries the real send intent in EXTRA_INTENT, so the action is read from
        // that inner intent.
        assertEquals(Intent.ACTION_SEND, (share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
    }
}
