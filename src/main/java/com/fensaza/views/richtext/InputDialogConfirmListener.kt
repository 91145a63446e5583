/*
 * Handles the input dialog's confirm button in two modes chosen by isTableRowColumnInput. In table
 * mode, both fields must be non-empty and not "0"; if they pass, the error states are cleared, the
 * dialog is dismissed and the parsed row and column counts go to onDialogResult, and if not, each
 * bad field gets its own error. In link mode, the trimmed first field is checked against the
 * dialog's optional regex. A valid image_link is handed to a background RichTextTask, while other
 * input types go straight to onConfirm and the dialog closes.
 */
package com.fensaza.views.richtext

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.Executors
import java.util.regex.Pattern

class InputDialogConfirmListener(val dialog: MEMRichTextEditorInputDialogFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val url = dialog.binding!!.firstInput.text.toString().trim()
        // When the second field is blank the link doubles as its label, e.g. url "a.com" with an
        // empty text field gives text "a.com".
        val text = dialog.binding!!.secondInput.text.toString().trim().run { if (isBlank()) url else this }//In case user leave text field blank

        fun uiError(uiLabel: TextInputLayout, errorMessage: String?) {
            uiLabel.run {
                error = errorMessage
            }
        }

        if (dialog.isTableRowColumnInput) {// Check for valid input
            fun verifyRowAndColumnCountInput(rows: String, columns: String): Boolean {
                var isValidInput = true
                // Only an empty value or exactly "0" is rejected, and the caller has already
                // trimmed whitespace.
                if (rows == "" || rows == "0")
                    isValidInput = false
                if (columns == "" || columns == "0")
                    isValidInput = false
                return isValidInput
            }

            // Validation runs only when the hosted dialog is an AlertDialog; otherwise the input
            // is taken as correct.
            val isCorrectInput =
                if (dialog.dialog is AlertDialog)
                    verifyRowAndColumnCountInput(dialog.binding!!.firstInput.text?.trim().toString(), dialog.binding!!.secondInput.text?.trim().toString())
                else true

            val rowsInput = dialog.binding!!.firstInput.text?.trim().toString()
            val columnsInput = dialog.binding!!.secondInput.text?.trim().toString()

            if (isCorrectInput) {
                dialog.binding!!.firstInputLayout.isErrorEnabled = false
                dialog.binding!!.secondInputLayout.isErrorEnabled = false

                dialog.dismiss()

                // The field strings are parsed here, e.g. "3" and "4" reach onDialogResult as (3,
                // 4).
                dialog.onDialogResult?.invoke(rowsInput.toInt(), columnsInput.toInt())
            } else {
                // Validity is recomputed per field so that only the faulty field shows an error.
                val (isValidRows, isValidColumns) = let {
                    fun isValid(user_input: String): Boolean = !(user_input.isBlank() || user_input == "0")
                    isValid(rowsInput) to isValid(columnsInput)
                }

                dialog.binding!!.firstInputLayout.run {
                    isErrorEnabled = !isValidRows
                    error = if (!isValidRows) context.getString(2131953425) else null
                }

                dialog.binding!!.secondInputLayout.run {
                    isErrorEnabled = !isValidColumns
                    error = if (!isValidColumns) context.getString(2131953424) else null
                }
            }
        } else {
            // With no patternToValidate every input passes; otherwise the whole trimmed link must
            // match the regex.
            fun isMatchesPattern(input: String) =
                dialog.patternToValidate?.let {
                    Pattern.matches(it, input)
                } ?: true

            val isValid = url.run {
                isMatchesPattern(this)
            }

            dialog.binding!!.firstInputLayout.isErrorEnabled = !isValid

            if (isValid)
                // Image links are not confirmed here: RichTextTask mode 0 checks the URL off the
                // main thread and reports back through the dialog.
                if (dialog.inputType == "image_link")
                    Executors.newSingleThreadExecutor().execute(RichTextTask(dialog, url, 0))
                else {
                    uiError(dialog.binding!!.firstInputLayout, null)
                    dialog.onConfirm?.invoke(dialog.inputType, url, text)
                    dialog.dismiss()
                }
            else
                uiError(dialog.binding!!.firstInputLayout, dialog.errorMessage)
        }
    }

}
