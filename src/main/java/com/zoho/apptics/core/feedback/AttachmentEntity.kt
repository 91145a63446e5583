/*
 * Room row for one file attached to a feedback, linked by feedbackRowId, with type flags and a
 * failure count.
 */
package com.zoho.apptics.core.feedback

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class AttachmentEntity(val feedbackRowId: Int) {
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0
    var fileUri: String = ""
    var isLogFile: Boolean = false
    var isDiagnosticsFile: Boolean = false
    var isImageFile: Boolean = false
    var syncFailedCounter = 0
}
