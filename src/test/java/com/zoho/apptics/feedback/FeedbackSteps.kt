package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.zoho.apptics.feedback.FeedbackAttachmentsTest.Gallery
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import com.zoho.apptics.waitForDeviceRegistered
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.io.File

/** Signs in, opens Settings and, once Apptics has registered the device, the feedback screen from its item. */
internal fun DashboardJobs.feedbackFromSettings(): IZAFeedbackActivity {
    val settings = settings()
    session.waitForDeviceRegistered()
    settings.binding.tvFeedback.performClick()
    return session.open(session.nextStarted(settings, "feedback screen"), IZAFeedbackActivity::class.java)
}

/** Puts a red 64×48 PNG in the gallery stand-in ([Gallery]) and returns its file. */
fun AppSession.galleryPicture(): File {
    val picture = File(app.cacheDir, "gallery-picture.png").apply {
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    Gallery.file = picture
    Robolectric.setupContentProvider(Gallery::class.java, Gallery.AUTHORITY)
    return picture
}

/** The attach action, which the picker answers with the gallery's picture; returns the picker's request. */
internal fun IZAFeedbackActivity.attachGalleryPicture(): Intent {
    onOptionsItemSelected(RoboMenuItem(R.id.actionAddAttachment))
    val pick = shadowOf(this).nextStartedActivityForResult.intent
    shadowOf(this).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://${Gallery.AUTHORITY}/picture")))
    return pick
}
