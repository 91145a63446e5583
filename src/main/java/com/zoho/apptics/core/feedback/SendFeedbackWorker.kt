/*
 * Submits a locally stored feedback record to the server in the background, then uploads its
 * attachments, saving progress in the local database so a retried run picks up where the last one
 * stopped. doWork loads the feedback row named in the input data and either drops it after three
 * failed submissions, skips straight to attachments when a server id is already stored, or submits
 * it and stores the returned id. uploadAttachments sends each attachment, deletes the ones that
 * succeed, and deletes the feedback row only once no attachments remain; otherwise it asks
 * WorkManager to retry.
 */
package com.zoho.apptics.core.feedback

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zoho.apptics.core.AppticsDB
import graph.AppticsCoreGraph
import feedbackimpl.FeedbackEntity
import feedbackimpl.FeedbackServiceImpl
import feedbackimpl.FeedbackSubmission
import feedbackimpl.ImageAttachmentUpload
import feedbackimpl.LogAttachmentUpload
import okhttp3.MultipartBody
import java.io.File
import java.net.URI

class SendFeedbackWorker(
    context: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    private val appticsDB: AppticsDB

    init {
        // The graph's context is set, only when it is unset, before appticsDB is read from the
        // graph.
        if (AppticsCoreGraph.appContext == null) {
            AppticsCoreGraph.appContext = context
        }
        appticsDB = AppticsCoreGraph.appticsDB
    }

    /**
     * Lazy, so the service is only built on runs that reach a network call; runs that return early
     * never create it.
     */
    private val feedbackServiceLazy: Lazy<FeedbackServiceImpl> = lazy { AppticsCoreGraph.getFeedbackServiceInstance() as FeedbackServiceImpl }

    override suspend fun doWork(): Result {
        // The value must be stored as an Int; a missing key or any other type, such as a Long,
        // becomes -1 and fails the work.
        val feedbackRowId = workerParams.inputData.keyValueMap["feedbackRowId"] as? Int ?: -1
        if(feedbackRowId==-1){
            return Result.failure()
        }
        val feedbackEntity = appticsDB.feedbackDao.getFeedback(feedbackRowId) ?: return Result.failure()

        // Give up on the feedback after too many failed attempts.
        if(feedbackEntity.retryCount>=3){
            appticsDB.feedbackDao.delete(feedbackEntity)
            appticsDB.feedbackAttachmentDao.resetAttachments(feedbackEntity.localId)
            return Result.failure()
        }

        // The feedback itself was already submitted; only attachments remain.
        if(feedbackEntity.feedbackId!=-1L){
            return uploadAttachments(feedbackEntity)
        }

        val response = feedbackServiceLazy.value.apiClient.execute(feedbackEntity.appId, feedbackEntity.platformId, FeedbackSubmission(feedbackEntity,feedbackServiceLazy.value))
        // A response without a usable feedid counts the same as a failed request.
        val id = if(response.isSuccessful) response.body.optLong("feedid") else 0L
        if(id==0L){
            // The incremented count is persisted so that, after three such runs, the check above
            // deletes the feedback.
            feedbackEntity.retryCount = feedbackEntity.retryCount + 1
            appticsDB.feedbackDao.update(feedbackEntity)
            return Result.retry()
        }else{
            // Storing the server id before uploading means a later retry skips resubmission and
            // only sends attachments.
            feedbackEntity.feedbackId = id
            appticsDB.feedbackDao.update(feedbackEntity)
        }
        return uploadAttachments(feedbackEntity)
    }

    private suspend fun uploadAttachments(feedbackEntity: FeedbackEntity): Result{
        appticsDB.feedbackAttachmentDao.resetAttachments(feedbackEntity.localId)
        val feedbackAttachments = appticsDB.feedbackAttachmentDao.getAttachments(feedbackEntity.localId)
        if(feedbackAttachments.isEmpty()){
            appticsDB.feedbackDao.delete(feedbackEntity)
            return Result.success()
        }
        for(attachment in feedbackAttachments){
            // Image paths are parsed as URIs and sent under their own file name; log and dyninfo
            // files are plain paths sent under fixed names.
            val multipartPart = if(attachment.isImage){
                val imageIS = File(URI(attachment.path))
                val requestBody = FeedbackServiceImpl.createRequestBody(imageIS, "image/*")
                MultipartBody.Part.createFormData("attachment", imageIS.name, requestBody)
            }else if(attachment.isLogFile){
                val logFile = File(attachment.path)
                val requestBody = FeedbackServiceImpl.createRequestBody(logFile, "text/*")
                MultipartBody.Part.createFormData( "logfile_compressed", "logfile.txt", requestBody)
            }else{
                val dynInfoFile = File(attachment.path)
                val requestBody = FeedbackServiceImpl.createRequestBody(dynInfoFile, "text/*")
                MultipartBody.Part.createFormData( "dyninfo_compressed", "dyninfo.txt", requestBody)
            }
            val response = if(attachment.isImage) {
                feedbackServiceLazy.value.apiClient.execute(feedbackEntity.appId, feedbackEntity.platformId, ImageAttachmentUpload(feedbackEntity,multipartPart))
            }else{
                feedbackServiceLazy.value.apiClient.execute(feedbackEntity.appId, feedbackEntity.platformId, LogAttachmentUpload(feedbackEntity,multipartPart))
            }
            // Only failed attachments stay in the table, so a retry resends just those.
            if(response.isSuccessful){
                appticsDB.feedbackAttachmentDao.delete(attachment)
            }else{
                attachment.retryCount = attachment.retryCount + 1
                appticsDB.feedbackAttachmentDao.update(attachment)
            }
        }
        // The list is queried again after uploading. For example, with three attachments of which
        // one fails, one row remains, so the feedback is kept and the work retries.
        if(appticsDB.feedbackAttachmentDao.getAttachments(feedbackEntity.localId).isEmpty()){
            appticsDB.feedbackDao.delete(feedbackEntity)
            return Result.success()
        }
        return Result.retry()
    }
}
