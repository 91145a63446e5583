/*
 * Declares the Room statements for feedback rows, which are fetched and removed by their rowId
 * key, plus short aliases.
 */
package com.zoho.apptics.core.feedback

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface FeedbackDao {

    /**
     * Returns at most ten rows, and since there is no ORDER BY, the query fixes no order among
     * them; rows past the tenth are not returned.
     */
    @Query("SELECT * FROM FEEDBACKENTITY LIMIT 10")
    fun getAll(): ArrayList<FeedbackEntity>

    /**
     * Returns the rowId SQLite assigned to the new row.
     */
    @Insert
    fun insertFeedback(feedbackEntity: FeedbackEntity): Long

    @Update
    fun updateFeedback(feedbackEntity: FeedbackEntity)

    @Delete
    fun deleteFeedback(feedbackEntity: FeedbackEntity)

    /**
     * Yields null when no row has this rowId.
     */
    @Query("SELECT * FROM FEEDBACKENTITY WHERE rowId = :rowId")
    fun getByRowId(rowId: Int): FeedbackEntity?

    @Query("DELETE FROM FEEDBACKENTITY where rowId = :rowId")
    fun deleteByRowId(rowId: Int)

    /** The names the feedback blocks call these statements by. */
    fun insert(feedbackEntity: FeedbackEntity) = insertFeedback(feedbackEntity)

    fun delete(feedbackEntity: FeedbackEntity) = deleteFeedback(feedbackEntity)

    fun getFeedback(rowId: Int) = getByRowId(rowId)
}
