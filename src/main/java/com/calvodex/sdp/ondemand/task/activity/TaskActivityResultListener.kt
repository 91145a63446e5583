/*
 * Reacts to results that come back to the task detail screen, with behaviour chosen by the mode
 * given at construction. Mode 0 treats an OK result as a finished edit and refetches the details.
 * Other modes refetch only when the returned intent carries an "attachments_count" extra. Results
 * that are not OK are ignored in every mode.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class TaskActivityResultListener(
    private val activity: TaskDetailActivity,
    private val mode: Int
) : ActivityResultCallback<ActivityResult>{
    override fun onActivityResult(result: ActivityResult) {
        // mode 0 handles the edit result, any other mode the attachments result
        when(mode){
            0 -> {
                if (result.resultCode == Activity.RESULT_OK){
                    // The flag is set before the refetch, so getTaskDetails runs with
                    // templateLoaded already true.
                    activity.taskDetailsViewModel.templateLoaded = true
                    activity.taskDetailsViewModel.getTaskDetails()
                }
            }

            else ->{
                 if (result.resultCode == Activity.RESULT_OK){
                     val data = result.data
                     if (data!=null){
                         // Only the key's presence is checked, not its value; a null intent or a
                         // missing key leaves the shown details unchanged.
                         if (data.hasExtra("attachments_count")){
                             activity.taskDetailsViewModel.getTaskDetails()
                         }
                     }
                 }
            }
        }
    }
}
