package com.fensaza.views.richtext

import android.content.DialogInterface
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.fensaza.views.R
import com.fensaza.views.databinding.MemDialogRichTextEditorInputFieldsBinding

public class MEMRichTextEditorInputDialogFragment() : DialogFragment() {

    /**
     * Companion object containing a factory method for creating instances of MEMRichTextEditorInputDialogFragment.
     */
    public companion object {

        /**
         * Factory method to create a new instance of [MEMRichTextEditorInputDialogFragment].
         *
         * @param inputType            [String] representing the type of input field.
         * @param title                [String] title of the dialog.
         * @param message              [String] message displayed within the dialog.
         * @param patternToValidate    [String] pattern to validate the input field.
         * @param errorMessageToDisplay[String] error message to display if input validation fails.
         * @param helperText           [String] helper text displayed below the input field.
         * @param restrictCopyPaste    [Boolean] indicating whether copy-paste should be restricted.
         *
         * @return [MEMRichTextEditorInputDialogFragment] representing the new instance of input dialog.
         */
        public fun newInstance(
            inputType: String,
            title: String,
            message: String,
            patternToValidate: String?,
            errorMessageToDisplay: String?,
            helperText: String?,
            restrictCopyPaste: Boolean,
            restrictScreenCapture: Boolean,
        ): MEMRichTextEditorInputDialogFragment = MEMRichTextEditorInputDialogFragment().apply {

            val inputDialogFragmentArgs = Bundle().apply {

                // These keys must match the ones read in onCreate, or the values fall back to null
                // or false.
                putString("input_type", inputType)
                putString("title", title)
                putString("message", message)
                putString("pattern_to_validate", patternToValidate)
                putString("error_message", errorMessageToDisplay)
                putString("helper_text", helperText)
                // Copy-paste restriction applies to both input fields, and also limits commits to
                // one character.
                putBoolean("is_need_to_restrict_copy_paste_option", restrictCopyPaste)
                putBoolean("is_need_to_restrict_screen_restriction_option", restrictScreenCapture)

            }

            // Arguments survive re-creation, so onCreate always reads from this bundle, not from
            // fields.
            this.arguments = inputDialogFragmentArgs

        } // closes apply block

    }


    /* STATE */

    internal var binding: MemDialogRichTextEditorInputFieldsBinding? = null

    internal lateinit var inputType: String

    private lateinit var title: String

    private lateinit var message: String

    internal var patternToValidate: String? = null

    internal var errorMessage: String? = null

    private var helperText: String? = null

    private var needsCopyPasteRestriction: Boolean = false

    private var restrictScreenCapture: Boolean = false

    internal var isTableRowColumnInput = false

    // Table size comes back as rows and columns (Int), link/image input as type, source and text.
    public var onDialogResult: Function2<Int, Int, Unit>? = null
    public var onConfirm: Function3<String, String, String, Unit>? = null


    /* LIFECYCLE */

    @Suppress("MagicNumber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
            DialogFragment.STYLE_NO_FRAME,
            0
        )

        // Table input is off unless the caller set this key, since newInstance never puts it.
        this.isTableRowColumnInput = this.arguments?.getBoolean("table_row_column_input", false) ?: false
        // Title is required in both modes; a missing title throws during creation.
        this.title = this.arguments?.getString("title") ?: throw IllegalArgumentException("Dialog title cannot be null.")
        this.needsCopyPasteRestriction = this.arguments?.getBoolean("is_need_to_restrict_copy_paste_option", false) ?: false
        this.restrictScreenCapture = this.arguments?.getBoolean("is_need_to_restrict_screen_restriction_option", false) ?: false

        // In table mode inputType and message are never set, so reading them later would throw.
        if (!this.isTableRowColumnInput) {

            // Input type and message are required for link input, so a missing one throws here.
            this.inputType = this.arguments?.getString("input_type") ?: throw IllegalArgumentException("Input type cannot be null.")
            this.message = this.arguments?.getString("message") ?: throw IllegalArgumentException("Dialog message cannot be null.")
            this.patternToValidate = this.arguments?.getString("pattern_to_validate")
            this.errorMessage = this.arguments?.getString("error_message")
            this.helperText = this.arguments?.getString("helper_text")

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(
            requireContext(),
            R.style.MEM_ThemeOverlay_MaterialComponents_MaterialAlertDialog
        )

        // Inflate with view binding
        this.binding = MemDialogRichTextEditorInputFieldsBinding.inflate(LayoutInflater.from(this.context), null, false)

        // Apply copy-paste restriction
        this.binding?.firstInput?.applyCopyPasteRestriction(this.needsCopyPasteRestriction)
        // Applied before the mode branch so both fields are restricted in either mode.
        this.binding?.secondInput?.applyCopyPasteRestriction(this.needsCopyPasteRestriction)

        // Check if this is for table row/column input or for other inputs
        if (this.isTableRowColumnInput) {

            this.binding?.firstInputLayout?.hint = this.binding?.firstInputLayout?.context?.getString(R.string.rte_table_row_number_hint)
            this.binding?.firstInputLayout?.isHelperTextEnabled = false
            this.binding?.secondInputLayout?.hint = this.binding?.secondInputLayout?.context?.getString(R.string.rte_table_col_number_hint)
            this.binding?.secondInputLayout?.isHelperTextEnabled = false

            // Set input type to number, limited to a single digit
            this.binding?.firstInput?.inputType = InputType.TYPE_CLASS_NUMBER
            // A one-character length filter makes each field accept a single digit, 0 to 9.
            this.binding!!.firstInput.filters += InputFilter.LengthFilter(1)

            this.binding?.secondInput?.inputType = InputType.TYPE_CLASS_NUMBER
            this.binding!!.secondInput.filters += InputFilter.LengthFilter(1)

        } else {

            // Set up views
            this.binding?.firstInputLayout?.hint = this.message
            // Helper text is shown only when a value was supplied.
            this.binding?.firstInputLayout?.isHelperTextEnabled = this.helperText != null
            this.binding?.firstInputLayout?.helperText = this.helperText

            // Image links need one field only, so the display text field is removed from the
            // layout.
            if (inputType == Constants.InputType.IMAGE_LINK) {

                this.binding?.secondInputLayout?.visibility = View.GONE

            } else {

                this.binding?.secondInputLayout?.hint = this.binding?.secondInputLayout?.context?.getString(R.string.rte_display_text_hint)

                this.binding?.secondInputLayout?.isHelperTextEnabled = true
                this.binding?.secondInputLayout?.helperText = this.binding?.secondInputLayout?.context?.getString(R.string.rte_display_text_helper_text)

                this.binding?.secondInputLayout?.visibility = View.VISIBLE

            } // closes else

        } // closes else

        // Assign title and view to default dialog's builder
        builder.setTitle(this.title)
        // The view is always set from the freshly inflated binding created above.
        builder.setView(this.binding?.root)

        // Positive and negative buttons
        builder.setPositiveButton(android.R.string.ok, null)
        // Null listeners here; the positive button gets its own listener in onResume so it does
        // not dismiss the dialog on its own.
        builder.setNegativeButton(android.R.string.cancel, null)

        // Create dialog
        val dialog = builder.create()

        // Disable outside touch
        dialog.setCanceledOnTouchOutside(false)

        // Return dialog
        return dialog

    } // closes onCreateDialog()

    override fun onDestroyView() {
        super.onDestroyView()

        // Release binding instance
        this.binding = null

    } // closes onDestroyView()

    /**
     * The button exists only once the dialog is shown, so the listener is attached here, not when
     * the dialog is built.
     */
    override fun onResume() {
        super.onResume()

        // Override the positive button click behavior to suppress automatic dismissal
        with(dialog) {

            if (this is AlertDialog) {

                // Capture the positive button
                this.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(InputDialogConfirmListener(this@MEMRichTextEditorInputDialogFragment))

                // Apply screen capture restriction
                if (this@MEMRichTextEditorInputDialogFragment.restrictScreenCapture) {
                    // FLAG_SECURE blocks screenshots and screen recording of this dialog window.
                    this.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )

                } // closes if

            } // closes if

        } // closes with

    }

} // closes MEMRichTextEditorInputDialogFragment class
