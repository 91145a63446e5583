/*
 * Collects a user's feedback report, stores it locally and schedules its upload. formatAndEnqueue
 * builds optional log and diagnostic text on the caller's thread, adds a JSON record of device
 * state read through feedbackModule, and then moves to an IO coroutine. That coroutine stores the
 * report through the feedback manager, keeps the returned row id in feedbackRowId, and enqueues a
 * one-time SendFeedbackWorker carrying that id. If enqueueing throws, it can fall back to a
 * foreground service instead. Other helpers open the feedback screen, render the current window to
 * a PNG, read pending feedbacks and decide whether user and org ids may be shared.
 */
package com.zoho.apptics.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.DisplayMetrics
import androidx.annotation.DrawableRes
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.core.feedback.FeedbackEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

@PublishedApi
internal object AppticsFeedback {

    @PublishedApi
    internal val feedbackModule = AppticsFeedbackModuleImpl

    @JvmField // FeedbackCancelListener/FeedbackDismissListener (Java) set the field directly
    var isEnabled = false
    internal val shakeThresholdGForce = 1.5f
    internal val shakeCountThreshold = 3
    /**
     * Stays -1 until a report is first stored. Each formatAndEnqueue overwrites it from its own
     * coroutine, so it holds the id of the most recently stored row.
     */
    var feedbackRowId = -1
    private val feedbackRowIdKey = "feedbackRowId"

    /** The input-data key under which SendFeedbackWorker reads the row id. */
    internal fun getFeedbackRowIdKey() = feedbackRowIdKey

    @get:DrawableRes
    val feedbackIconRes: Int = R.drawable.apptics_shake_feedback_icon

    internal var isShakeEnabled = true
    internal val isScreenshotEnabled = true
    internal val shakeDetectionCallBack: () -> Any? = { null }
    /**
     * Read on every access of the module's activityLifeCycleListener, so turning this off makes
     * later reads return no listener.
     */
    internal var isLifeCycleEnabled = true

    enum class Type {
        FEEDBACK,
        BUG
    }

    // Outcome of one foreground-service upload (SendFeedbackForegroundService); INTITAL before any.
    enum class Status { INTITAL, SUCCESS, RETRY, FAILURE }

    internal fun startFeedbackActivity(activity: Activity, source: String) {
        // By name: ui.IZAFeedbackActivity is not in the build yet.
        val intent = Intent().setClassName(activity, "com.zoho.apptics.feedback.ui.IZAFeedbackActivity")
        // Falls back to an empty string when no activity is on top.
        val screenName = feedbackModule.getActivity()?.localClassName ?: ""
        intent.putExtra("previousScreenName", screenName)
        // The orientation is sent as the string form of its value, and type is always the string
        // "1".
        intent.putExtra("orientation",feedbackModule.getDeviceMetaInfo().orientation.value.toString())
        intent.putExtra("source",source)
        intent.putExtra("type", "1")
        activity.startActivity(intent)
        feedbackModule.getActivity()
    }

    fun formatAndEnqueue(
        feedbackMessage: String,
        title: String?,
        detail: String?,
        tag: String?,
        orientation: String,
        screenName: String,
        type: String,
        source: String,
        includeAppLogs: Boolean,
        includeAppticsDiagnostics: Boolean,
        attachmentsUri: ArrayList<Uri>,
        startForegroundService: Boolean
        ) {
        // Each builder stays null when its flag is off. The null is passed on to sendFeedback and
        // also keeps it out of logfilecount.
        var logs: StringBuilder? = null
        var diagnostics: StringBuilder? = null

        if (includeAppticsDiagnostics) {
            DebugLogger.logDebug("AppticsFeedback - Include Diagnostics was enabled.")
            diagnostics = StringBuilder()
            // Each entry is written as its log, then "------" if it is enabled, then a newline.
            // For example, A (enabled) followed by B (disabled) gives "A------\nB\n".
            AppticsLogs.getDiagnosticLogs().forEach {
                diagnostics.append(it.log)
                if (it.enabled) {
                    diagnostics.append("------")
                }
                diagnostics.append("\n")
            }
        }
        if (includeAppLogs) {
            DebugLogger.logDebug("AppticsFeedback - Include Logs was enabled.")
            logs = StringBuilder()
            AppticsLogs.getLogs().forEach {
                logs.append(it.log).append("\n")
            }
        }
        // Counts the non-null builders, so the value ranges from 0 to 2. With both flags on it is
        // 2.
        var fileCount = 0
        if (logs != null) fileCount++
        if (diagnostics != null) fileCount++
        val feedbackInfo = JSONObject().apply {
            put("report", feedbackMessage)
            put("networkstatus", feedbackModule.getDeviceMetaInfo().networkStatus)
            put("networkbandwidth", 0)
            put("orientation", orientation)
            put("battery", feedbackModule.getDeviceMetaInfo().batteryLevel)
            put("edge", feedbackModule.getDeviceMetaInfo().edgeStatus)
            put("ram", feedbackModule.getDeviceMetaInfo().totalRam)
            put("screenname", screenName)
            put("sessionstarttime", feedbackModule.getDeviceMetaInfo().sessionStartTime)
            put("attachmentcount", attachmentsUri.size)
            put("logfilecount", fileCount)
            put("tag", "")
            put("type", type)
            put("source",source)
            put(
                "happendat",
                System.currentTimeMillis()
            )
        }.toString()

        // A new scope is made per call and is not kept, so nothing cancels this work.
        // formatAndEnqueue returns before the report is stored or the work is enqueued.
        val coroutineScope = CoroutineScope(Dispatchers.IO)

        coroutineScope.launch {
            val rowId = feedbackModule.getFeedbackManager().sendFeedback(
                feedbackInfo,
                title,
                detail,
                tag,
                logs,
                diagnostics,
                attachmentsUri
            )
            feedbackRowId = rowId
            DebugLogger.logDebug("AppticsFeedback - Feedback Row ID: $feedbackRowId")
            try {
                // The id travels in the request's input data, so the worker gets the value
                // captured here even if a later call changes feedbackRowId.
                val data = Data.Builder()
                data.putInt(feedbackRowIdKey, feedbackRowId)
                // The work waits until the network is connected and the battery is not low. When
                // the worker asks for a retry, the delay grows exponentially from 30 minutes.
                val myConstraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val sendLogWork = OneTimeWorkRequestBuilder<SendFeedbackWorker>()
                    .setInputData(data.build())
                    .setConstraints(myConstraints)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.MINUTES)
                    .build()

                WorkManager.getInstance(feedbackModule.getContext()).enqueue(listOf(sendLogWork))
                DebugLogger.logDebug("AppticsFeedback - Enqueue the WorkManager.")
            } catch (e: Error) {
                DebugLogger.logError("AppticsFeedback:\n" + e.stackTraceToString())
                startSendFeedbackService(startForegroundService)
            } catch (e: IllegalStateException) {
                DebugLogger.logError("AppticsFeedback:\n" + e.stackTraceToString())
                startSendFeedbackService(startForegroundService)
            }
        }
    }

    internal fun startSendFeedbackService(startForegroundService : Boolean) {
        // When the flag is false, nothing is started, so the stored report has no upload scheduled
        // from this path.
        if (startForegroundService) {
            // By name: SendFeedbackForegroundService is not in the build yet.
            val forgroundServiceIntent = Intent().setClassName(feedbackModule.getContext(), "com.zoho.apptics.feedback.SendFeedbackForegroundService")
            feedbackModule.getContext().startForegroundService(forgroundServiceIntent)
            DebugLogger.logDebug("AppticsFeedback - Feedback foreground service started.")
        }
    }

    /**
     * Sizes the bitmap from the display metrics and draws the window's root view into it. It
     * writes a PNG under a fixed name in the cache directory, so each capture replaces the
     * previous file. Any Throwable, including running out of memory for the bitmap, is logged and
     * returns null.
     */
    internal fun captureScreenshot(activity: Activity): File? {

        return try {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            val bitmap = Bitmap.createBitmap(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            activity.window.decorView.rootView.draw(canvas)

            val file = File(
                feedbackModule.getContext().cacheDir, "AcmeAppticsReportBug.png"
            )
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }
            file
        } catch (e: Throwable) {
            DebugLogger.logError("AppticsFeedback: \n" + e.stackTraceToString())
            null
        }
    }

    /**
     * Moves to the IO dispatcher and returns whatever syncFeedbacks yields.
     */
    suspend fun getPendingFeedbacks() : List<FeedbackEntity> {
        return withContext(Dispatchers.IO) {
            feedbackModule.getFeedbackManager().syncFeedbacks()
        }
    }


    private fun sendFeedback() {
        CoroutineScope(Dispatchers.IO).launch {
            val result = getPendingFeedbacks()
            if (result.isNotEmpty()) {
                sendFeedbackInstantlyWithoutRetries()
            }
        }
    }

    private suspend fun sendFeedbackInstantlyWithoutRetries() {
        val userIdOrgIdPair = withContext(Dispatchers.IO) {
            getUserIdOrgIdPair()
        }
    }

    // The user and org ids are only shared when the tracking state allows PII.
    internal fun getUserIdOrgIdPair(): Pair<String, String?>? {
        // Returns null when there is no current user. Otherwise the pair may still carry a null
        // org id.
        var userIdOrgIdPair = AppticsUser.getCurrentUserWithOrgId()
        if (userIdOrgIdPair != null) {
            val trackingState = AppticsSettings.getTrackingState()
            // Any state other than these three PII states counts as anonymous, and the pair is
            // dropped.
            if (trackingState != AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII
                && trackingState != AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII &&
                trackingState != AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII
            ) {
                DebugLogger.logDebug("AppticsFeedback - Tracking state is Anonymous.")
                userIdOrgIdPair = null
            }
        }
        return userIdOrgIdPair
    }

}
