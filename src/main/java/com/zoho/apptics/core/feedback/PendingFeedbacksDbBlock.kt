/*
 * Builds a JSON array holding one object per stored feedback row, each with its parsed feed info,
 * fail counter and attachment list. Attachments are fetched per row, one DAO query per feedback.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

import org.json.JSONArray
import org.json.JSONObject

internal class PendingFeedbacksDbBlock {
    suspend fun invoke(db: AppticsDB): JSONArray {
        val result = JSONArray()
        val feedbackEntities = db.feedbackDao().getAll()
        feedbackEntities.forEach { feedbackEntity ->
            val feedbackJson = JSONObject()
            val attachmentsJson = JSONArray()
            // A null attachment result is skipped, so that feedback still gets an empty
            // "attachments" array.
            db.attachmentDao().getAttachments(feedbackEntity.rowId)?.forEach { attachment ->
                val attachmentJson = JSONObject()
                // The log flag is checked first, so an attachment flagged as both log and
                // diagnostics is typed "log"; an attachment with neither flag becomes "image".
                val fileType = when {
                    attachment.isLogFile -> "log"
                    attachment.isDiagnosticsFile -> "diagnostics"
                    else -> "image"
                }
                attachmentJson.put("type", fileType)
                attachmentJson.put("uri", attachment.fileUri)
                attachmentJson.put("failCounter", attachment.syncFailedCounter)
                attachmentsJson.put(attachmentJson)
            }
            // The stored feed info string is parsed back into an object; org.json throws
            // JSONException if it is not valid JSON, which ends the whole loop.
            feedbackJson.put("feedInfo", JSONObject(feedbackEntity.feedInfoJson))
            feedbackJson.put("failCounter", feedbackEntity.syncFailedCounter)
            feedbackJson.put("attachments", attachmentsJson)
            result.put(feedbackJson)
        }
        return result
    }

}
