/*
 * Room row for one feedback. rowId 0 marks an unsaved row, and feedbackId defaults to -1.
 */
package com.zoho.apptics.core.feedback

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class FeedbackEntity(val deviceRowId: Int, val userRowId: Int) {
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0
    var syncFailedCounter = 0
    var feedbackId: Long = -1
    var feedInfoJson: String = ""
    var guestMam: String = ""
}
