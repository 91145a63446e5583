package com.zoho.apptics.common

import androidx.startup.InitializationProvider
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.waitForDeviceRegistered
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.AppticsServer

/**
 * The user the app gives Apptics (AppticsUser.setUser, as Settings' feedback item calls it): going back
 * to an account used before makes that user current again. (A class of its own: Apptics' objects
 * live as long as the JVM, one per test class.)
 */
@RunWith(RobolectricTestRunner::class)
class AppticsUserTest {
    private val jobs = DashboardJobs()
    private val apptics = AppticsServer.start().apply { configure() }

    @After
    fun stop() {
        jobs.stop()
        apptics.stop()
    }

    @Test
    fun switchingBackToAnEarlierUserMakesItCurrentAgain() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calvodex.sdp.ondemand.androidx-startup")
        jobs.dashboard()
        jobs.session.waitForDeviceRegistered()
        for (email in listOf("first@example.com", "second@example.com", "first@example.com")) {
            AppticsUser.setUser(email)
            // Each user is registered with the server before the next switch.
            jobs.session.waitFor("$email current and registered") {
                val current = runBlocking { AppticsCoreGraph.appticsUserManager.getCurrentUser() }
                current?.userId == email && current.zohoUserId.isNotEmpty()
            }
        }
    }
}
