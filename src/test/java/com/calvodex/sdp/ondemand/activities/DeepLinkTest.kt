package com.calvodex.sdp.ondemand.activities

import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun solutionLinkAndAddRequestShortcutOpenTheirScreens() {
        jobs.dashboard()

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.example/app/itdesk/ui/solutions?solID=4242"))
        assertEquals(DeepLinkingActivity::class.java.name, jobs.session.app.packageManager.resolveActivity(Intent(link).setPackage(jobs.session.app.packageName), 0)!!.activityInfo.name)
        val handler = Robolectric.buildActivity(DeepLinkingActivity::class.java, link).setup().get()
        val opened = jobs.session.nextStarted(handler, "the linked solution")
        assertEquals(SolutionDetailsActivity::class.java.name, opened.component?.className)
        assertEquals("4242", opened.getStringExtra("solution_id"))

        val shortcut = jobs.session.app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.first { it.id == "add_request" }
        val redirect = Robolectric.buildActivity(ShortcutRedirectionActivity::class.java, shortcut.intent).setup().get()
        assertEquals(ChooseTemplateActivity::class.java.name, jobs.session.nextStarted(redirect, "add request").component?.className)
    }
}
