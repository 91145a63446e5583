/*
 * Finishes an image-link check on the input dialog by hiding its progress bar, then either sends
 * the source to onConfirm and dismisses the dialog, or shows the invalid-path error and leaves it
 * open.
 */
package com.fensaza.views.richtext

import android.view.View
import com.fensaza.views.R

internal class ImageStatusUpdateAction(
    private val fragment: MEMRichTextEditorInputDialogFragment,
    private val isValid: Boolean,
    private val source: String,
) : Function0<Unit>, java.io.Serializable {

    override fun invoke() {

        // Hide progress bar
        fragment.binding!!.progressBarWrapper.visibility = View.GONE

        // Set logic to accordingly hide/show error
        if (isValid) {

            fragment.binding!!.firstInputLayout.isErrorEnabled = false
            fragment.binding!!.firstInputLayout.error = null

            // The text argument is empty because the image-link dialog hides the display-text
            // field.
            fragment.onConfirm?.invoke(fragment.inputType, this.source, "")

            // Dismiss dialog
            fragment.dismiss()

        } else {

            fragment.binding!!.firstInputLayout.isErrorEnabled = true
            fragment.binding!!.firstInputLayout.error = fragment.getString(R.string.rte_image_path_invalid)

        } // closes else

    } // closes invoke()

}
