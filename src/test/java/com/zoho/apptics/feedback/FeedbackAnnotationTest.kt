package com.zoho.apptics.feedback

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.R as AppR
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import stubs.server.AppticsServer

/**
 * Feedback from Settings: a picture attached from the picker is opened for annotation from its
 * row, blurred from edge to edge and saved; the annotated picture comes back to the feedback
 * screen in its place. Both screens take the theme the app sets for the SDK's screens. (A class
 * of its own: the Apptics SDK's state lasts for the process, which each test class gets anew.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked file is decoded twice through one descriptor, as on a device
class FeedbackAnnotationTest {
    private val jobs = DashboardJobs()
    private val apptics = AppticsServer.start().apply { configure() }

    @After
    fun stop() {
        jobs.stop()
        apptics.stop()
    }

    @Test
    fun aBlurAcrossTheWholeAttachmentIsSavedInPlaceOfIt() {
        val session = jobs.session
        val feedback = jobs.feedbackFromSettings()
        assertEquals(AppR.style.AppTheme_Apptics, shadowOf(feedback).callGetThemeResId())
        session.galleryPicture()
        feedback.attachGalleryPicture()
        session.waitFor("picture attached") { feedback.viewModel.attachments.size == 1 }
        val attached = feedback.viewModel.attachments[0]
        val preview = attached.thumbnail

        // Tapping the attachment opens it for annotation; a blur stroke across the whole picture is saved.
        feedback.attachmentsList.holderAt(0).itemView.performClick()
        val edit = shadowOf(feedback).nextStartedActivityForResult
        val annotation = Robolectric.buildActivity(IZAImageAnnotationActivity::class.java, edit.intent).setup().get()
        assertEquals(AppR.style.AppTheme_Apptics, shadowOf(annotation).callGetThemeResId())
        annotation.findViewById<View>(R.id.blur).performClick()
        val canvas = annotation.scribblingView
        val t = SystemClock.uptimeMillis()
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, canvas.height / 2f - 20f, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, canvas.width - 1f, canvas.height / 2f + 20f, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, canvas.width - 1f, canvas.height / 2f + 20f, 0))
        annotation.onOptionsItemSelected(RoboMenuItem(R.id.save))
        session.waitFor("annotation saved") { annotation.isFinishing }

        // The edited picture comes back for the same attachment and replaces its preview.
        assertEquals(attached.localUri, shadowOf(annotation).resultIntent?.data)
        shadowOf(feedback).receiveResult(edit.intent, shadowOf(annotation).resultCode, shadowOf(annotation).resultIntent)
        assertNotSame(preview, feedback.viewModel.attachments.single().thumbnail)
    }

    @Test
    fun theAnnotationToolsDrawInTheirOwnColours() {
        val session = jobs.session
        val feedback = jobs.feedbackFromSettings()
        session.galleryPicture()
        feedback.attachGalleryPicture()
        session.waitFor("picture attached") { feedback.viewModel.attachments.size == 1 }
        feedback.attachmentsList.holderAt(0).itemView.performClick()
        val edit = shadowOf(feedback).nextStartedActivityForResult
        val annotation = Robolectric.buildActivity(IZAImageAnnotationActivity::class.java, edit.intent).setup().get()

        // The view sets no colours of its own, so scribbles, rectangles and arrows take the defaults.
        val tools = annotation.scribblingView.viewModel
        assertEquals(annotation.getColor(R.color.colorDefaultStroke), tools.strokePaint.color)
        assertEquals(annotation.getColor(R.color.colorDefaultRectangle), tools.rectPaint.color)
        assertEquals(annotation.getColor(R.color.colorDefaultArrow), tools.arrowPaint.color)
    }
}
