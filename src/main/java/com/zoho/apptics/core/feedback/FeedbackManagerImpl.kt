/*
 * Turns one feedback into a stored FeedbackEntity plus AttachmentEntity rows, and keeps their
 * files in a folder named after the feedback row id. It then uploads them through authProtocol.
 * syncFeedback is the one upload path: fetchAttachments, syncAttachments and syncFeedbacks all
 * call it and differ only in how they report the outcome. The feedback must be sent before its
 * attachments, because feedbackId stays -1 until the server's feedid is saved. A feedback or
 * attachment is deleted once sent, or once its failure counter reaches MAX_FAIL_COUNT.
 */
package com.zoho.apptics.core.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.work.ListenableWorker
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsResponse
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.user.AppticsUserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Stores a feedback with its attachments (logs, diagnostics and the user's images, copied to
 * files under filesDir/apptics_feedback) and uploads them: first the feedback, whose server id
 * (feedid) the attachments then refer to, then each attachment. A row whose upload failed
 * MAX_FAIL_COUNT times is dropped.
 */
internal class FeedbackManagerImpl(
    @SuppressLint("StaticFieldLeak") var context: Context,
    val dbWrapper: AppticsDBWrapper,
    private val deviceManager: AppticsDeviceManager,
    private val userManager: AppticsUserManager,
    private val authProtocol: AppticsAuthProtocol
) : IZAFeedbackManager {

    /**
     * Recomputed on each read, and mkdirs runs each time, so the base folder exists even after the
     * app's files were cleared.
     */
    private val attachmentsDir: File
        get() = File(context.filesDir, "apptics_feedback").apply { mkdirs() }

    override fun initialize(context: Context) {
        // Keeps the application context when there is one, and falls back to the given context
        // when applicationContext is null.
        this.context = context.applicationContext ?: context
    }

    override suspend fun sendFeedback(
        feedbackInfo: String,
        title: String?,
        detail: String?,
        tag: String?,
        logs: StringBuilder?,
        diagnostics: StringBuilder?,
        attachments: ArrayList<Uri>
    ): Int = withContext(Dispatchers.IO) {
        // -1 stands for no current device or user, and the entity is still stored with it.
        val deviceRowId = deviceManager.getCurrentDeviceInfo()?.rowId ?: -1
        val userRowId = userManager.getCurrentUser()?.rowId ?: -1
        val entity = FeedbackEntity(deviceRowId, userRowId).apply {
            // feedbackInfo must be valid JSON, or the JSONObject constructor throws before
            // anything is stored. A given title, detail or tag replaces a key of the same name.
            feedInfoJson = org.json.JSONObject(feedbackInfo).apply {
                title?.let { put("title", it) }
                detail?.let { put("detail", it) }
                tag?.let { put("tag", it) }
            }.toString()
        }
        // A failed insert returns -1 before any file is written. The Long row id is narrowed to
        // Int for the attachment rows and the folder name.
        val rowId = dbWrapper.safeDbCall { it.feedbackDao().insertFeedback(entity) }?.toInt()
            ?: return@withContext -1
        val entities = ArrayList<AttachmentEntity>()
        logs?.let { text ->
            entities.add(AttachmentEntity(rowId).apply {
                fileUri = writeFile(rowId, "logfile.txt", text.toString()).absolutePath
                isLogFile = true
            })
        }
        diagnostics?.let { text ->
            entities.add(AttachmentEntity(rowId).apply {
                fileUri = writeFile(rowId, "dyninfo.txt", text.toString()).absolutePath
                isDiagnosticsFile = true
            })
        }
        // A Uri that cannot be opened or copied is skipped, so image names may have gaps: indices
        // 0 and 2 when the second one fails.
        attachments.forEachIndexed { index, uri ->
            val copy = copyUri(rowId, index, uri) ?: return@forEachIndexed
            entities.add(AttachmentEntity(rowId).apply {
                fileUri = copy.absolutePath
                isImageFile = true
            })
        }
        // All attachment rows are inserted in one call, after their files are on disk.
        dbWrapper.safeDbCall { it.attachmentDao().insertAttachments(entities) }
        DebugLogger.logDebug("Feedback entity has been inserted in the database.")
        rowId
    }

    override suspend fun fetchAttachments(rowId: Int): FeedbackServiceStatus {
        val result = syncFeedback(rowId)
        return when {
            result.success -> FeedbackServiceStatus.SUCCESS
            result.retry -> FeedbackServiceStatus.RETRY
            else -> FeedbackServiceStatus.FAILURE
        }
    }

    override fun deleteFeedback(feedbackRowId: Int) {
        // Blocks the calling thread until the rows and files are removed.
        kotlinx.coroutines.runBlocking(Dispatchers.IO) { clearFeedback(feedbackRowId) }
    }

    override suspend fun syncFeedbacks(): List<FeedbackEntity> = withContext(Dispatchers.IO) {
        // Each pending row is tried once, in list order, and a failure in one does not stop the
        // rest.
        val pending = dbWrapper.safeDbCall { it.feedbackDao().getAll() } ?: arrayListOf()
        pending.forEach { syncFeedback(it.rowId) }
        // Read again after syncing, so the result holds only the rows left. For example, 3 pending
        // rows with 2 sent return 1.
        dbWrapper.safeDbCall { it.feedbackDao().getAll() } ?: arrayListOf()
    }

    override suspend fun syncAttachments(rowId: Int): ListenableWorker.Result {
        val result = syncFeedback(rowId)
        return when {
            result.success -> ListenableWorker.Result.success()
            result.retry -> ListenableWorker.Result.retry()
            else -> ListenableWorker.Result.failure()
        }
    }

    private class SyncResult(val success: Boolean, val retry: Boolean)

    /** Uploads the feedback of rowId (once) and then its attachments not yet uploaded. */
    private suspend fun syncFeedback(rowId: Int): SyncResult = withContext(Dispatchers.IO) {
        /**
         * A missing row, already sent or dropped, gives failure without retry.
         */
        val feedback = dbWrapper.safeDbCall { it.feedbackDao().getByRowId(rowId) }
            ?: return@withContext SyncResult(success = false, retry = false)
        /**
         * -1 marks a feedback the server has not accepted yet. Once feedbackId is set, later runs
         * send only the attachments.
         */
        if (feedback.feedbackId == -1L) {
            val response = authProtocol.sendAuthRequest(feedback.deviceRowId, feedback.userRowId) { network, token, deviceInfo, userInfo ->
                sendFeedbackRequest(network, token, deviceInfo, userInfo, feedback, this@FeedbackManagerImpl)
            }
            if (!response.success) return@withContext failed(feedback)
            // Without feedid in the response, -1 is saved, and the next sync sends the feedback
            // again.
            feedback.feedbackId = response.data.optLong("feedid", -1)
            dbWrapper.safeDbCall { it.feedbackDao().updateFeedback(feedback) }
        }
        val attachments = dbWrapper.safeDbCall { it.attachmentDao().getAttachments(rowId) } ?: arrayListOf()
        /**
         * Attachments go one at a time, and the first failure ends the run, leaving later ones for
         * the next sync.
         */
        for (attachment in attachments) {
            val response = authProtocol.sendAuthRequest(feedback.deviceRowId, feedback.userRowId) { network, token, deviceInfo, _ ->
                sendAttachmentRequest(network, token, deviceInfo, attachment, feedback)
            }
            if (response.success) {
                File(attachment.fileUri).delete()
                dbWrapper.safeDbCall { it.attachmentDao().deleteAttachment(attachment) }
            } else {
                // Each attachment has its own counter. With MAX_FAIL_COUNT at 3, failures 1 and 2
                // update the row and ask for a retry, and the third deletes the file and row and
                // returns no retry.
                attachment.syncFailedCounter++
                if (attachment.syncFailedCounter >= MAX_FAIL_COUNT) {
                    File(attachment.fileUri).delete()
                    dbWrapper.safeDbCall { it.attachmentDao().deleteAttachment(attachment) }
                } else {
                    dbWrapper.safeDbCall { it.attachmentDao().updateAttachment(attachment) }
                }
                return@withContext SyncResult(success = false, retry = attachment.syncFailedCounter < MAX_FAIL_COUNT)
            }
        }
        /**
         * Reached only when every attachment was sent, so the feedback, its rows and its folder
         * are removed.
         */
        clearFeedback(rowId)
        SyncResult(success = true, retry = false)
    }

    private suspend fun failed(feedback: FeedbackEntity): SyncResult {
        // The feedback follows the same rule: the third failure clears the row, its attachments
        // and their files.
        feedback.syncFailedCounter++
        return if (feedback.syncFailedCounter >= MAX_FAIL_COUNT) {
            clearFeedback(feedback.rowId)
            SyncResult(success = false, retry = false)
        } else {
            dbWrapper.safeDbCall { it.feedbackDao().updateFeedback(feedback) }
            SyncResult(success = false, retry = true)
        }
    }

    /** Deletes the feedback row, its attachment rows and their files. */
    private suspend fun clearFeedback(rowId: Int) {
        // Files go first, then both row sets in one safeDbCall, with the attachment rows deleted
        // before the feedback row.
        File(attachmentsDir, rowId.toString()).deleteRecursively()
        dbWrapper.safeDbCall {
            it.attachmentDao().deleteByFeedbackRowId(rowId)
            it.feedbackDao().deleteByRowId(rowId)
        }
    }

    private fun writeFile(rowId: Int, name: String, text: String): File {
        val dir = File(attachmentsDir, rowId.toString()).apply { mkdirs() }
        // writeText overwrites, so a second write for the same rowId and name replaces the file.
        return File(dir, name).apply { writeText(text) }
    }

    private fun copyUri(rowId: Int, index: Int, uri: Uri): File? {
        return try {
            val dir = File(attachmentsDir, rowId.toString()).apply { mkdirs() }
            val target = File(dir, "image_$index")
            // A null stream from the resolver returns null without creating the target, and any
            // exception is logged and gives null.
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            } ?: return null
            target
        } catch (e: Exception) {
            DebugLogger.logError("AppticsFeedback", e)
            null
        }
    }

    private companion object {
        /**
         * Used by both the feedback counter and the attachment counters.
         */
        const val MAX_FAIL_COUNT = 3
    }
}
