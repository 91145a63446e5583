/*
 * Test stand-ins for Google Play services and the Play Store (test sources only). Under Robolectric
 * Play services are not installed (GoogleApiAvailability checks the installed package's signature),
 * so a test that runs a Play-gated job applies these shadows with
 *   @Config(shadows = [ShadowGoogleApiAvailability::class, ShadowAppUpdateManagerFactory::class,
 *       ShadowReviewManagerFactory::class], instrumentedPackages = [GMS_COMMON, PLAY_APP_UPDATE, PLAY_REVIEW])
 * (a test lists the shadows its job reaches; with Play services present the splash waits for the
 * update check, so every such test that starts at the splash takes the app-update shadow).
 * Play services then count as present, and the Play Core factories hand out the libraries' own test
 * fakes (FakeAppUpdateManager, FakeReviewManager) in place of managers that talk to the Play Store.
 */
package com.calvodex.sdp.ondemand.utils

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The packages these shadows' classes live in (Robolectric instruments only what it is told). */
const val GMS_COMMON = "com.google.android.gms.common"
const val PLAY_APP_UPDATE = "com.google.android.play.core.appupdate"
const val PLAY_REVIEW = "com.google.android.play.core.review"

/** Play services are installed and current. */
@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/** The Play Store's in-app update service: one FakeAppUpdateManager (no update until a test sets one). */
@Implements(AppUpdateManagerFactory::class)
class ShadowAppUpdateManagerFactory {
    companion object {
        var fake: FakeAppUpdateManager? = null

        fun fake(context: Context): FakeAppUpdateManager =
            fake ?: FakeAppUpdateManager(context.applicationContext).also { fake = it }

        @JvmStatic
        @Implementation
        fun create(context: Context): AppUpdateManager = fake(context)
    }
}

/** The Play Store's in-app review service: FakeReviewManagers that record the activities they launched the flow on. */
@Implements(ReviewManagerFactory::class)
class ShadowReviewManagerFactory {
    companion object {
        val launchedOn = mutableListOf<android.app.Activity>()

        @JvmStatic
        @Implementation
        fun create(context: Context): ReviewManager = object : FakeReviewManager(context) {
            override fun launchReviewFlow(activity: android.app.Activity, reviewInfo: com.google.android.play.core.review.ReviewInfo) =
                super.launchReviewFlow(activity, reviewInfo).also { launchedOn += activity }
        }
    }
}
