package com.zoho.apptics.core.feedback

import android.content.Context
import java.io.File

/**
 * Entry point for feedback: stores, syncs and deletes feedback rows and their attachments by
 * rowId.
 */
interface IZAFeedbackManager {

    fun initialize(context: Context)

    /**
     * Returns a sync status rather than throwing, so callers branch on the FeedbackSyncStatus
     * subtype.
     */
    suspend fun sendFeedback(title:String,message:String,email:String,category:String,deviceInfo:StringBuilder,appInfo:StringBuilder,attachments :ArrayList<File>): FeedbackSyncStatus

    suspend fun fetchAttachments(rowId: Int): List<Attachment>

    fun deleteFeedback(rowId: Int)

    suspend fun syncFeedbacks(): FeedbackSyncStatus

    suspend fun syncAttachments(rowId: Int): FeedbackSyncStatus

}
