package com.fensaza.views.richtext

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStructure
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.annotation.RequiresApi
import com.google.android.material.internal.ThemeEnforcement
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.theme.overlay.MaterialThemeOverlay

/**
 * A TextInputEditText subclass that allows applying copy/paste restriction.
 * When copy/paste is restricted, the text selection menu will be disabled.
 *
 * @constructor
 *
 * @param context [Context] instance
 * @param attrs [AttributeSet] instance
 */
internal class MEMCopyPasteRestrictionTextInputEditText : TextInputEditText {

    /**
     * The theme overlay wraps the context before super runs, so the Material theme applies to this
     * view as well.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(
        MaterialThemeOverlay.wrap(context, attrs, 2130969014, 0),
        attrs,
        0
    ) {

        // Check theme and text appearance compatibility and extract the custom attributes; the
        // checks are made against the unwrapped context passed in by the caller.
        with(ThemeEnforcement.obtainStyledAttributes(context, attrs, com.google.android.material.R.styleable.TextInputEditText, 2130969014, 2132018065)) {

            // Release the typed array
            this.recycle()

        }

    }

    public var restrictCopyPaste: Boolean = false
        private set


    /**
     * Applies copy/paste restriction to the TextInputEditText.
     * If `restrictCopyPaste` is true, the text selection menu will be disabled.
     *
     * @param restrictCopyPaste [Boolean] indicating whether copy/paste should be restricted
     */
    public fun applyCopyPasteRestriction(restrictCopyPaste: Boolean) {

        // Both callbacks read this property when the menu is shown, so later calls change their
        // behaviour without rebuilding them.
        this.restrictCopyPaste = restrictCopyPaste

        val editText = this

        // Set custom selection callback
        this.setCustomSelectionActionModeCallback(object : ActionMode.Callback {

            override fun onCreateActionMode(
                mode: ActionMode?,
                menu: Menu?,
            ): Boolean = true

            override fun onPrepareActionMode(
                mode: ActionMode?,
                menu: Menu?,
            ): Boolean {

                // Clearing the menu on each prepare leaves an empty selection menu while
                // restricted; when unrestricted it is left as is.
                if (editText.restrictCopyPaste && null != menu) {

                    menu.clear()

                }

                // True is returned even after clearing, so the action mode still starts, but with
                // no items in it.
                return true

            }

            // Returning true marks the click as handled, so no copy, cut or paste action runs
            // while restricted.
            override fun onActionItemClicked(
                mode: ActionMode?,
                item: MenuItem?,
            ): Boolean = editText.restrictCopyPaste

            override fun onDestroyActionMode(
                mode: ActionMode?,
            ) = Unit

        })

        // Set custom insertion callback
        this.setCustomInsertionActionModeCallback(object : ActionMode.Callback {

            override fun onCreateActionMode(
                mode: ActionMode?,
                menu: Menu?,
            ): Boolean = true

            override fun onPrepareActionMode(
                mode: ActionMode?,
                menu: Menu?,
            ): Boolean {

                // The insertion menu is where paste appears, so it is cleared by the same rule as
                // the selection menu.
                if (editText.restrictCopyPaste && null != menu) {

                    menu.clear()

                }

                return true

            }

            // Consumes paste clicks while restricted, matching the selection callback.
            override fun onActionItemClicked(
                mode: ActionMode?,
                item: MenuItem?,
            ): Boolean = editText.restrictCopyPaste

            override fun onDestroyActionMode(
                mode: ActionMode?,
            ) = Unit

        })

        // Disallow auto filling and long click
        if (restrictCopyPaste) {

            // Autofill and long click are changed only when restricting, so passing false later
            // does not turn them back on.
            this.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            // Because this runs only inside the restricted branch, it always sets false here.
            this.isLongClickable = !restrictCopyPaste

        } // closes if

    }

    /**
     * Returns the autofill type based on whether copy/paste is restricted.
     *
     * @return [Int] representing the autofill type; 0 (`AUTOFILL_TYPE_NONE`) if restricted, 1 (`AUTOFILL_TYPE_TEXT`) otherwise
     */
    @Suppress("MagicNumber")
    @RequiresApi(Build.VERSION_CODES.O)
    override fun getAutofillType(): Int = if (restrictCopyPaste) View.AUTOFILL_TYPE_NONE else View.AUTOFILL_TYPE_TEXT

    /**
     * Creates an InputConnection that applies copy/paste restriction to the TextInputEditText.
     *
     * @param outAttrs [EditorInfo] representing the information about the field used to create the InputConnection
     *
     * @return [InputConnection]
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {

        // Initialize a base input connection
        val baseInputConnection = super.onCreateInputConnection(outAttrs)

        // Return restricted input connection
        return InputConnectionWrapper(baseInputConnection, restrictCopyPaste)

    }

}
