/*
 * Runs one long scenario against the app's real startup and a local Apptics server. The fields
 * start the dashboard jobs and the server for each test instance, and the After method stops both.
 * The test checks the modules and the default tracking state, then waits for device registration
 * before raising an uncaught crash. It runs the queued stats sync by hand, then flips the Settings
 * switches and flushes analytics. Each step relies on the state the step before it left.
 */
package com.zoho.apptics.common

import androidx.startup.InitializationProvider
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.zoho.apptics.analytics.AnalyticsModuleImpl
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.runQueuedWork
import com.zoho.apptics.waitForDeviceRegistered
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import kotlinx.coroutines.runBlocking
import stubs.server.AppticsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Analytics and crash reporting start with the app: a crash is reported to the upload server (its
 * stand-in) by the queued stats sync; the Settings switches set what they may track: a screen view
 * reaches the server with usage tracking on and none with it off.
 */
@RunWith(RobolectricTestRunner::class)
class AppticsTrackingTest {
    private val jobs = DashboardJobs()
    /**
     * configure() runs when the test object is built, so it is done before the startup provider
     * below initializes Apptics.
     */
    private val apptics = AppticsServer.start().apply { configure() }

    @After
    fun stop() {
        jobs.stop()
        apptics.stop()
    }

    @Test
    fun appticsStartsWithTheAppAndFollowsTheTrackingSwitches() {
        // The module and tracking-state checks that follow depend on the startup initializers
        // having run here.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calvodex.sdp.ondemand.androidx-startup")
        val dashboard = jobs.dashboard()
        val modules = AppticsModule.registeredModules.map { it.module }
        assertTrue(AppticsModule.Modules.CRASH_TRACKER in modules && AppticsModule.Modules.ANALYTICS in modules)
        assertEquals(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII, AppticsSettings.getTrackingState())

        // The crash is raised only after registration has finished, which fixes the order of the
        // two for the sync that follows.
        jobs.session.waitForDeviceRegistered()
        // The exception is thrown on its own thread with no handler, so it reaches the installed
        // default handler. join() holds the test until that has happened.
        Thread { throw IllegalStateException("list refresh crashed") }.apply { start(); join() }
        jobs.session.waitFor("stats sync queued") {
            WorkManager.getInstance(jobs.session.app).getWorkInfosByTag("AppticsStatsSync").get().isNotEmpty()
        }
        // runQueuedWork needs exactly one job under this tag, so a second queued sync would fail
        // here.
        assertEquals(ListenableWorker.Result.success(), runQueuedWork(jobs.session.app, "AppticsStatsSync"))
        // The two single() calls require one exception batch holding one detail entry, so a
        // duplicate report fails.
        val crash = apptics.exceptions().single().getAsJsonArray("exceptiondetails").single().asJsonObject
        assertEquals("list refresh crashed", crash.get("issuename").asString)

        dashboard.selectItem(2131361924)
        val first = Robolectric.buildActivity(SettingsActivity::class.java, jobs.session.nextStarted(dashboard, "settings")).setup()
        val settings = first.get()
        assertTrue(settings.binding.allowPiiTracking.isChecked && settings.binding.allowCrashesTracking.isChecked)
        // The object is read once, and the later checks see each switch change through it without
        // reading it again.
        val tracking = AppticsCoreGraph.appticsDeviceTrackingState
        // Worked states: unchecking this switch gives ONLY_CRASH_TRACKING_WITHOUT_PII (usage off,
        // crash on), and then unchecking crashes gives NO_TRACKING.
        settings.binding.allowPiiTracking.isChecked = false
        assertEquals(AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII, AppticsSettings.getTrackingState())
        assertFalse(tracking.isUsageTrackingEnabled())
        assertTrue(tracking.isCrashTrackingEnabled())
        settings.binding.allowCrashesTracking.isChecked = false
        assertEquals(AppticsTrackingState.NO_TRACKING, AppticsSettings.getTrackingState())
        assertFalse(tracking.isCrashTrackingEnabled())

        // Closing the screen with usage tracking off records no screen view.
        first.pause().stop().destroy()
        // The flush sends whatever is pending; with usage tracking off, the server still holds no
        // engagement batch.
        runBlocking { AnalyticsModuleImpl.flush() }
        assertTrue(apptics.engagements().isEmpty())

        dashboard.selectItem(2131361924)
        val second = Robolectric.buildActivity(SettingsActivity::class.java, jobs.session.nextStarted(dashboard, "settings again")).setup()
        val again = second.get()
        assertFalse(again.binding.allowPiiTracking.isChecked || again.binding.allowCrashesTracking.isChecked)

        // With usage tracking on again, closing the screen sends its screen view.
        again.binding.allowPiiTracking.isChecked = true
        assertTrue(tracking.isUsageTrackingEnabled())
        second.pause().stop().destroy()
        // The flush is repeated inside the wait, because the screen view may be recorded after
        // destroy returns.
        jobs.session.waitFor("screen view sent") { runBlocking { AnalyticsModuleImpl.flush() }; apptics.engagements().isNotEmpty() }
        // Batches without a screens array add nothing through orEmpty. A count of exactly 1 shows
        // that the earlier, untracked visit added no view.
        val screens = apptics.engagements().flatMap { batch -> batch.getAsJsonArray("screens")?.map { it.asJsonObject.get("screen").asString }.orEmpty() }
        assertEquals(1, screens.count { it == SettingsActivity::class.java.canonicalName })
    }
}
