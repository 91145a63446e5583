/*
 * Asks for an app rating. When Google Play services are available, it requests the Play review
 * flow and hands the result to ReviewCompleteListener. Otherwise, at most once per window of more
 * than 10 days, it opens a store page chosen by the installer package, or logs an Apptics event
 * for an unknown installer.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.review.ReviewManagerFactory
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.zoho.apptics.analytics.AppticsEvents
import java.time.Duration
import java.time.Instant

object InAppReviewManager {

    fun requestInAppReview(activity: Activity) {
        if (SDPUtil.isGooglePlayServicesAvailable(activity)) {
            val applicationContext = activity.applicationContext ?: activity
            val reviewManager = ReviewManagerFactory.create(applicationContext)
            reviewManager.requestReviewFlow().addOnCompleteListener(
                ReviewCompleteListener(
                    reviewManager = reviewManager,
                    activityContext = activity
                )
            )
        } else {
            val instantNow = Instant.now()
            // toDays truncates, so a gap of 10 days and 23 hours still fails; at least 11 whole
            // days must pass.
            if (Duration.between(Instant.ofEpochMilli(AppDelegate.getInstance().preferenceManager.appRatingRedirectedTime), instantNow).toDays() > 10) {
                // The time is recorded before the installer is checked, so an unknown installer
                // also restarts the waiting window.
                AppDelegate.getInstance().preferenceManager.appRatingRedirectedTime = instantNow.toEpochMilli()
                val installerPackageName: String? = activity.packageManager.getInstallerPackageName(activity.packageName)
                when(installerPackageName) {
                    "com.huawei.appmarket" -> {
                        activity.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(activity.getString(R.string.store_market_url))
                            )
                        )
                    }
                    "com.xiaomi.mipicks" -> {
                        activity.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(activity.getString(R.string.store_mi_ger_pkg_url)),
                            )
                        )
                    } else -> AppticsEvents.trackEvent(
                        ZAEvents.Installer.InvalidInstaller,
                        hashMapOf("installer_name" to installerPackageName.toString())
                    )
                }
            }
        }
    }
}
