/*
 * Runs a feedback upload as a foreground service and reports its outcome through notifications.
 * onCreate posts an ongoing, indeterminate progress notification and promotes the service to the
 * foreground. onStartCommand launches a coroutine on the IO dispatcher that fetches attachments
 * for the row id held in AppticsFeedback, stores the mapped Status, and stops the service. The
 * status field links that coroutine to onDestroy, which replaces the progress notification:
 * success posts a completion notice and clears the stored row id, while failure or retry posts a
 * notification whose action and dismissal broadcast RETRY or DELETE to FeedbackReceiver.
 */
package com.zoho.apptics.feedback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.zoho.apptics.core.feedback.FeedbackServiceStatus
import com.zoho.apptics.feedback.AppticsFeedback.Status
import com.zoho.apptics.core.feedback.IZAFeedbackManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendFeedbackForegroundService : Service() {

    private  val feedbackManager: IZAFeedbackManager by lazy {
        AppticsFeedback.feedbackModule.getFeedbackManager()
    }

    private val channelId = "apptics_feedback_channel"
    /**
     * Written by the upload coroutine and read in onDestroy; if the service is destroyed before
     * the upload returns, it still holds its initial value and no result notification is shown.
     */
    private var status = Status.INTITAL
    /**
     * All notifications in this service use the same id, so each one replaces the previous one
     * instead of adding a second entry.
     */
    private val notificationId = 1
    private val retryRequestCode = 503
    private val deleteRequestCode = 204

    /**
     * Any manager result other than RETRY or SUCCESS becomes FAILURE, so this method only ever
     * returns one of those three values.
     */
    private suspend fun sendFeedBack(): Status {
        val row_id=AppticsFeedback.feedbackRowId
        return when (feedbackManager.fetchAttachments(row_id)) {
            FeedbackServiceStatus.RETRY -> Status.RETRY
            FeedbackServiceStatus.SUCCESS -> Status.SUCCESS
            else -> Status.FAILURE
        }
    }

    fun showRetryNotification() {
        val retryIntent = Intent(this, FeedbackReceiver::class.java).apply {
            action = "RETRY"
        }
        val retryPendingIntent = PendingIntent.getBroadcast(this, retryRequestCode, retryIntent, PendingIntent.FLAG_MUTABLE)
        val deleteIntent= Intent(this, FeedbackReceiver::class.java).apply {
            action = "DELETE"
        }
        // The delete intent is sent when the user dismisses the notification; the retry intent is
        // sent when the user taps the action button.
        val deletePendingIntent = PendingIntent.getBroadcast(this, deleteRequestCode, deleteIntent, PendingIntent.FLAG_MUTABLE)
        val notification = NotificationCompat.Builder(this, channelId).setSmallIcon(
            AppticsFeedback.feedbackIconRes).setContentText(getString(R.string.feedback_retry_message)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setDeleteIntent(deletePendingIntent).addAction(0, getString(R.string.feedback_retry), retryPendingIntent)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, notification.build())
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel must exist before startForeground posts on it; re-creating an existing
        // channel does not reset its importance.
        notificationManager.createNotificationChannel(NotificationChannel(channelId, getString(R.string.feedback_notification_channel), NotificationManager.IMPORTANCE_LOW))
        // Indeterminate mode makes the bar animate, so the max and progress values are not shown.
        val notification = Notification.Builder(this, channelId).setContentTitle(getString(R.string.feedback_notification_channel))
            .setContentText(getString(R.string.feedback_upload_in_progress_msg)).setProgress(100, 1, true).setSmallIcon(AppticsFeedback.feedbackIconRes).setPriority(Notification.PRIORITY_HIGH).setAutoCancel(true).setOngoing(true).build()
        startForeground(notificationId, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        when (status) {
            Status.SUCCESS -> {
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(NotificationChannel(channelId, getString(R.string.feedback_notification_channel), NotificationManager.IMPORTANCE_LOW))
                val notification = Notification.Builder(this, channelId).setContentTitle(getString(R.string.feedback_notification_channel))
                    .setContentText(getString(R.string.feedback_upload_succeeded))
                    .setProgress(0, 0, false)
                    .setSmallIcon(AppticsFeedback.feedbackIconRes)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .build()
                val notificationManagerCompat = NotificationManagerCompat.from(this)

                notificationManagerCompat.notify(notificationId, notification)
             // -1 marks that no feedback row is pending, the same default the worker uses when its
             // input has no row id.
             AppticsFeedback.feedbackRowId = -1
            }

            Status.FAILURE, Status.RETRY ->showRetryNotification()
            else -> status= Status.INTITAL
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CoroutineScope(Dispatchers.IO).launch {
            status = sendFeedBack()
            // sendFeedBack only returns these three values, so the service stops after every
            // upload attempt.
            if (status == Status.SUCCESS || status == Status.RETRY || status == Status.FAILURE) {
                stopSelf()
            }
        }
        // If the process is killed, the system may restart the service and call this again, which
        // repeats the upload for the stored row id.
        return START_STICKY
    }

}
