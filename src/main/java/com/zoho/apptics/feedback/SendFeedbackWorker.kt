/*
 * Uploads feedback attachments as a WorkManager job. Construction initializes the shared feedback
 * manager with the context. doWork reads the row id from input data, using -1 when it is missing
 * or not an Int, and returns syncAttachments' result as the work Result.
 */
package com.zoho.apptics.feedback

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.zoho.apptics.core.feedback.IZAFeedbackManager

class SendFeedbackWorker(context: Context, private val workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {
    init {
        AppticsFeedback.feedbackModule.getFeedbackManager().initialize(context)
    }
     private  val feedbackManager: IZAFeedbackManager by lazy {
        AppticsFeedback.feedbackModule.getFeedbackManager()
    }
    override suspend fun doWork(): Result {
        val row_id = workerParams.inputData.keyValueMap.get(AppticsFeedback.getFeedbackRowIdKey()) as? Int?:-1
        return  feedbackManager.syncAttachments(row_id)
    }
}
