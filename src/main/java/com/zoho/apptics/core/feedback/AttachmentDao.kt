/*
 * Declares the Room statements for attachment rows, all grouped by the feedbackRowId of the
 * feedback they belong to, plus short aliases for some of them.
 */
package com.zoho.apptics.core.feedback

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface AttachmentDao
{

    @Query("SELECT * FROM AttachmentEntity WHERE feedbackRowId = :feedbackRowId")
    fun getAttachments(feedbackRowId: Int): ArrayList<AttachmentEntity>?

    @Insert
    fun insertAttachments(attachmentEntity: List<AttachmentEntity>)

    @Update
    fun updateAttachment(attachmentEntity: AttachmentEntity)

    @Delete
    fun deleteAttachment(attachmentEntity: AttachmentEntity)

    // Removes only this feedback's attachments whose syncFailedCounter has reached 3. For example,
    // with counters 2 and 3, only the row at 3 is deleted.
    @Query("DELETE FROM AttachmentEntity WHERE feedbackRowId = :feedbackRowId AND syncFailedCounter >= 3")
    fun deleteFailedAttachments(feedbackRowId: Int)

    // Removes every attachment of the feedback, whatever its counter.
    @Query("DELETE FROM AttachmentEntity where feedbackRowId =:feedbackRowId")
    fun deleteByFeedbackRowId(feedbackRowId:Int)

    /** The names the feedback blocks call these statements by. */
    fun update(attachmentEntity: AttachmentEntity) = updateAttachment(attachmentEntity)

    fun delete(attachmentEntity: AttachmentEntity) = deleteAttachment(attachmentEntity)

    fun getAttachmentsForFeedback(feedbackRowId: Int) = getAttachments(feedbackRowId)

    // Unlike deleteFailedAttachments, this also drops rows still below the failure threshold.
    fun clearAttachments(feedbackRowId: Int) = deleteByFeedbackRowId(feedbackRowId)
}
