/*
 * Drives the shake-to-report path from start to end. The fields start the dashboard jobs and the
 * upload server, and the After method stops both. The order is fixed: add an accelerometer, start
 * the dashboard, wait for registration and open feedback from Settings. Then the test shakes the
 * device, takes the popup's option, draws on the screenshot, saves and sends a message. Each
 * screen is found through nextStarted from the screen that launched it. The test then checks the
 * queued work and the stored rows, and runs the upload directly.
 */
package com.zoho.apptics.feedback

import android.content.DialogInterface
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.zoho.apptics.runQueuedWork
import com.zoho.apptics.waitForDeviceRegistered
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import stubs.server.AppticsServer
import java.io.File

/**
 * Feedback: Settings opens the feedback screen; shaking the device offers the bug reporter, whose
 * screenshot is annotated and sent as the feedback's attachment with the message; the queued
 * upload delivers both to the upload server (its stand-in).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a screenshot's file is read twice through one descriptor, as on a device
class FeedbackTest {
    private val jobs = DashboardJobs()
    private val apptics = AppticsServer.start().apply { configure() }

    @After
    fun stop() {
        jobs.stop()
        apptics.stop()
    }

    @Test
    fun shakeSendsAnAnnotatedScreenshotWithTheFeedback() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calvodex.sdp.ondemand.androidx-startup")
        val session = jobs.session
        // The device has an accelerometer.
        val sensorManager = session.app.getSystemService(SensorManager::class.java)
        // The sensor is added before the dashboard starts. Without it, getDefaultSensor below
        // would find no accelerometer.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val dashboard = jobs.dashboard()
        // Apptics, started at sign-in, registers the device with its server.
        session.waitForDeviceRegistered()
        dashboard.selectItem(2131361924)
        val settings = session.open(session.nextStarted(dashboard, "settings"), SettingsActivity::class.java)
        settings.binding.tvFeedback.performClick()
        // Only the started intent's class is checked here; the feedback screen is not built.
        // Settings is finished next, and the annotation screen is later looked up as started from
        // the dashboard.
        assertEquals(IZAFeedbackActivity::class.java.name, session.nextStarted(settings, "feedback screen").component!!.className)
        settings.finish()

        // Three jolts, more than half a second apart, on the accelerometer.
        val sensors = shadowOf(sensorManager)
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Each event carries 30 on the x axis only. The 600 ms sleeps space the three timestamps
        // about 0.6 s apart, for example roughly 0, 0.6 and 1.2 s of elapsed time.
        repeat(3) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(floatArrayOf(30f, 0f, 0f)).build())
            Thread.sleep(600)
        }
        var popup: AlertDialog? = null
        // popup is reassigned on every poll until the latest dialog is a showing AlertDialog. The
        // !! on the next line relies on the wait having succeeded.
        session.waitFor("shake popup") { popup = ShadowDialog.getLatestDialog() as? AlertDialog; popup?.isShowing == true }
        popup!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // Pressing the negative button led to this start, which is found from the dashboard.
        val annotation = session.open(session.nextStarted(dashboard, "annotation screen"), IZAImageAnnotationActivity::class.java)
        val canvas = annotation.scribblingView
        // The layout fixes the canvas at 1080 by 1800, so the stroke from (100, 100) to (400, 300)
        // lies inside it.
        canvas.measure(0, 0); canvas.layout(0, 0, 1080, 1800)
        val t = SystemClock.uptimeMillis()
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400f, 300f, 0))
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400f, 300f, 0))
        annotation.onOptionsItemSelected(RoboMenuItem(R.id.save))

        // Saving starts the feedback screen from the annotation screen. The screenshot is attached
        // asynchronously, hence the wait.
        val feedback = session.open(session.nextStarted(annotation, "feedback with screenshot"), IZAFeedbackActivity::class.java)
        session.waitFor("screenshot attached") { feedback.viewModel.attachments.size == 1 }
        assertTrue(feedback.toolbarBackAction.drawable != null && feedback.toolbarBackAction.isShown)
        feedback.feedbackMessage.setText("The list does not refresh")
        feedback.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))

        // The upload is queued once the feedback and its attachment rows are stored.
        var work: List<WorkInfo> = emptyList()
        // work is assigned inside the lambda, so the next line checks the list from the poll that
        // succeeded. It must hold one job, still ENQUEUED, because nothing has run it yet.
        session.waitFor("upload queued") { work = WorkManager.getInstance(session.app).getWorkInfosByTag(SendFeedbackWorker::class.java.name).get(); work.isNotEmpty() }
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        var stored: List<com.zoho.apptics.core.feedback.FeedbackEntity> = emptyList()
        session.waitFor("stored feedback") {
            // The DAO read runs on Dispatchers.IO inside runBlocking. The row keeps the feed info
            // as a JSON string, which is parsed below.
            stored = runBlocking(Dispatchers.IO) { AppticsCoreGraph.appticsDB.getInstance().feedbackDao().getAll() }
            stored.isNotEmpty()
        }
        val info = JSONObject(stored[0].feedInfoJson)
        assertEquals("The list does not refresh", info.getString("report"))
        assertEquals(1, info.getInt("attachmentcount"))
        // Attachments are looked up by the stored feedback's row id, and the single one must be an
        // image file.
        val files = runBlocking(Dispatchers.IO) { AppticsCoreGraph.appticsDB.getInstance().attachmentDao().getAttachments(stored[0].rowId) }!!
        assertTrue(files.single().isImageFile)

        // The upload job, run as WorkManager would run it, sends the feedback and then its screenshot.
        val screenshot = File(files.single().fileUri).readBytes()
        assertEquals(ListenableWorker.Result.success(), runQueuedWork(session.app, SendFeedbackWorker::class.java.name))
        val received = apptics.feedbacks().single()
        assertEquals("The list does not refresh", received.payload.getAsJsonObject("feedinfo").get("report").asString)
        assertTrue(received.attachments.single().content.contentEquals(screenshot))
        // After a successful run the feedback table is empty, so the upload removes the row it
        // sent.
        assertTrue(runBlocking(Dispatchers.IO) { AppticsCoreGraph.appticsDB.getInstance().feedbackDao().getAll() }.isEmpty())
    }
}
