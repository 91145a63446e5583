package com.calvodex.sdp.ondemand.activities

import android.content.Intent
import android.webkit.WebView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.databinding.FragmentAboutBinding
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings' about sheet, rate intent, privacy policy page and licences screen, from their rows. */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun aboutRatePrivacyPolicyAndLicences() {
        val settings = jobs.settings()

        settings.binding.layAboutApp.performClick()
        val about = FragmentAboutBinding.bind(jobs.shown<androidx.fragment.app.Fragment>(settings, "about_dialog").requireView())
        assertEquals(settings.getString(R.string.copyright_text, "6.37.0"), about.footerText.text.toString())

        // The rate row (its view is named tvRemoveAllEvents) opens the store's page in the store app.
        settings.binding.tvRemoveAllEvents.performClick()
        val rate = jobs.session.nextStarted(settings, "store page")
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("com.android.vending", rate.`package`)
        assertEquals(settings.getString(R.string.app_rate_link_url), rate.dataString)

        // The privacy policy row (named tvNotificationSettings) shows the signed-in user's policy page.
        settings.binding.tvNotificationSettings.performClick()
        val policy = jobs.session.open(jobs.session.nextStarted(settings, "privacy policy"), PrivacyPolicyActivity::class.java)
        assertEquals(settings.getString(R.string.app_privacy_policy_in_settings), shadowOf(policy.binding.webView as WebView).lastLoadedUrl)

        // The licences row (named tvPrivacyPolicy) lists the bundled licences under its title.
        settings.binding.tvPrivacyPolicy.performClick()
        val licences = jobs.session.open(jobs.session.nextStarted(settings, "licences"), OssLicensesMenuActivity::class.java)
        assertEquals(settings.getString(R.string.license), licences.title.toString())
    }
}
