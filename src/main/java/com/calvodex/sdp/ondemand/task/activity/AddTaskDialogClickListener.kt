/*
 * Handles dialog buttons on the add-task screen. Mode 0 dismisses the dialog and sets the template
 * field back to its choose-template text. Any other mode dismisses the dialog and closes the
 * activity.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.content.DialogInterface
import com.calvodex.sdp.ondemand.R

class AddTaskDialogClickListener(
    private val activity: AddTasksActivity,
    private val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        when(mode) {
            0 -> {
                di.dismiss()
                activity.updateFieldData(
                    "template",
                    activity.getString(R.string.choose_template)
                )
            }
            else -> {
                di.dismiss()
                activity.finish()
            }
        }
    }
}
