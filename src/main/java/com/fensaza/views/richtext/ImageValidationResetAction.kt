/*
 * Puts the input dialog into its checking state by showing the progress bar and clearing any
 * earlier error.
 */
package com.fensaza.views.richtext

import android.view.View

internal class ImageValidationResetAction(
    private val fragment: MEMRichTextEditorInputDialogFragment,
) : Function0<Unit>, java.io.Serializable {

    override fun invoke() {

        // Show progress bar
        fragment.binding!!.progressBarWrapper.visibility = View.VISIBLE

        // Hide error
        fragment.binding!!.firstInputLayout.isErrorEnabled = false
        fragment.binding!!.firstInputLayout.error = null

    }

}
