/*
 * Checks that web links and launcher shortcuts lead to the right screens for a signed-in user on
 * the dashboard, with Play services provided by the test shadows in the config. follow builds a
 * VIEW intent, checks that the package manager routes it to DeepLinkingActivity, runs that
 * activity and returns the intent it starts. throughDashboard adds the hop through
 * DashboardActivity for request and asset links, and shortcut does the same job for
 * ShortcutRedirectionActivity. The test first creates a request and an asset on the test server,
 * so the links carry ids that exist.
 */
package com.calvodex.sdp.ondemand.activities

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.AssetJobs
import com.calvodex.sdp.ondemand.asset.view.AssetDetailsActivity
import com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.calvodex.sdp.ondemand.utils.GMS_COMMON
import com.calvodex.sdp.ondemand.utils.PLAY_APP_UPDATE
import com.calvodex.sdp.ondemand.utils.ShadowAppUpdateManagerFactory
import com.calvodex.sdp.ondemand.utils.ShadowGoogleApiAvailability

/** On a device with Play services (test shadows), where all three launcher shortcuts are published. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class, ShadowAppUpdateManagerFactory::class], instrumentedPackages = [GMS_COMMON, PLAY_APP_UPDATE])
class DeepLinkTest {
    /**
     * Each test gets its own DashboardJobs, and JUnit runs stop after the test even when the test
     * fails.
     */
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    /** Opens [url] as the browser hands it on; returns what the link handler started. */
    private fun follow(url: String): Intent {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Setting the package on a copy limits resolution to this app, so the check fails only if
        // the manifest stops routing this URL to DeepLinkingActivity.
        assertEquals(DeepLinkingActivity::class.java.name, jobs.session.app.packageManager.resolveActivity(Intent(link).setPackage(jobs.session.app.packageName), 0)!!.activityInfo.name)
        // The URL is also the wait description, so a timeout names the link that started nothing.
        return jobs.session.nextStarted(Robolectric.buildActivity(DeepLinkingActivity::class.java, link).setup().get(), url)
    }

    /** A request or asset link goes through the dashboard, which opens the linked screen. */
    private fun throughDashboard(url: String): Intent {
        // open asserts that the started intent targets DashboardActivity before building it; the
        // dashboard then starts the linked screen itself.
        val dashboard = jobs.session.open(follow(url), DashboardActivity::class.java)
        return jobs.session.nextStarted(dashboard, "linked screen")
    }

    /** A published launcher shortcut's intent; returns what the redirect started. */
    private fun shortcut(intent: Intent): Intent =
        jobs.session.nextStarted(Robolectric.buildActivity(ShortcutRedirectionActivity::class.java, intent).setup().get(), "shortcut target")

    @Test
    fun linksAndShortcutsOpenTheirScreens() {
        shadowOf(jobs.session.app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val request = RequestSteps(jobs.session).addRequest("Badge reader offline")
        val asset = AssetJobs(jobs.session).addAsset("LAP-0042")
        // The shortcuts read further down are looked up only after this point, so they must be
        // published by the time the dashboard is up.
        jobs.dashboard()

        // A solution link needs no dashboard hop: the handler starts SolutionDetailsActivity
        // directly, with the solID query value passed as the solution_id extra, here "4242".
        val solution = follow("https://helpdesk.example/app/itdesk/ui/solutions?solID=4242")
        assertEquals(SolutionDetailsActivity::class.java.name, solution.component?.className)
        assertEquals("4242", solution.getStringExtra("solution_id"))

        val requestId = request.get("id").asString
        val detail = jobs.session.open(throughDashboard("https://helpdesk.example/app/itdesk/ui/requests/$requestId/details"), RequestDetailActivity::class.java)
        // The id is compared on the loaded pending state rather than on the intent, so this passes
        // only once the detail screen has fetched the request.
        jobs.session.waitFor("linked request loaded") { detail.pagerViewModel.pendingState.value?.id == requestId }

        val assetId = asset.get("id").asString
        val assetScreen = jobs.session.open(throughDashboard("https://helpdesk.example/app/itdesk/ui/assets/$assetId/details"), AssetDetailsActivity::class.java)
        // SUCCESS shows that the asset details were fetched, and the assertEquals below checks
        // that the screen opened the linked asset.
        jobs.session.waitFor("linked asset loaded") { assetScreen.viewModel.detailsLoadState.value == NetworkState.SUCCESS }
        assertEquals(assetId, assetScreen.assetId)

        val shortcuts = jobs.session.app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        // first throws NoSuchElementException when no shortcut has this id, so each lookup also
        // checks that the shortcut was published.
        val addRequest = shortcut(shortcuts.first { it.id == "add_request" }.intent)
        assertEquals(ChooseTemplateActivity::class.java.name, addRequest.component?.className)
        // Both asset shortcuts open AssetsScannerActivity and differ only in is_scan_asset: false
        // for add_asset and true for manage_asset.
        for ((name, scan) in listOf("add_asset" to false, "manage_asset" to true)) {
            val opened = shortcut(shortcuts.first { it.id == name }.intent)
            assertEquals(AssetsScannerActivity::class.java.name, opened.component?.className)
            // The default is the opposite of the expected value, so a missing extra fails the
            // check. For add_asset, a missing extra reads true and fails against false.
            assertEquals(scan, opened.getBooleanExtra("is_scan_asset", !scan))
        }
    }
}
