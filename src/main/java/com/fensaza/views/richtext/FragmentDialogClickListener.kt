/*
 * Dismisses the dialog on every click, then opens the insert-image dialog only when the clicked
 * index is 2.
 */
package com.fensaza.views.richtext

import android.content.DialogInterface

class FragmentDialogClickListener(private val fragment: MEMRichTextEditorFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        when (which) {
            2 -> fragment.showInsertImageDialog()
        }
    }
}
