package com.calvodex.sdp.ondemand.activities

import android.content.DialogInterface

/**
 * A dialog button that only closes its dialog. [id] tells the call site apart (as with the other
 * numbered listeners); every site closes the dialog the same way.
 */
class DismissDialogListener(val id: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
