package com.zoho.apptics.core.feedback

import android.content.Context
import android.net.Uri
import androidx.work.ListenableWorker

/**
 * Entry point for feedback: stores, syncs and deletes feedback rows and their attachments by
 * rowId.
 */
interface IZAFeedbackManager {

    fun initialize(context: Context)

    /**
     * Stores the feedback with its logs, diagnostics and images and returns its row id (-1 when
     * it could not be stored); the upload runs later by that row id.
     */
    suspend fun sendFeedback(feedbackInfo: String, title: String?, detail: String?, tag: String?, logs: StringBuilder?, diagnostics: StringBuilder?, attachments: ArrayList<Uri>): Int

    /** Uploads the feedback of rowId with its attachments, for the foreground service. */
    suspend fun fetchAttachments(rowId: Int): FeedbackServiceStatus

    fun deleteFeedback(feedbackRowId: Int)

    /** Uploads every stored feedback and returns those still pending. */
    suspend fun syncFeedbacks(): List<FeedbackEntity>

    /** Uploads the feedback of rowId with its attachments, for the worker. */
    suspend fun syncAttachments(rowId: Int): ListenableWorker.Result

}
