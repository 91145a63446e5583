/*
 * A Material text field that can be switched into a mode that blocks copy, paste and autofill.
 * setCopyPasteBlocked stores a flag and installs the selection and insertion action-mode
 * callbacks. Those callbacks, getAutofillType and onCreateInputConnection all read the flag.
 * onCreateInputConnection wraps the keyboard connection so that commits longer than one character
 * are refused while the flag is set. The wrapper copies the flag when it is created, so a change
 * after the keyboard has connected only takes effect on the next connection.
 */
package com.fensaza.views

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.annotation.RequiresApi
import com.google.android.material.internal.ThemeEnforcement
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.theme.overlay.MaterialThemeOverlay

/**
 * The context is wrapped so that a Material theme overlay given in attrs is applied before the
 * superclass reads its attributes. The numeric default-style attribute passed here is the same one
 * passed to the check in the init block.
 */
class SDPTextInputEditText(context: Context, attrs: AttributeSet?) :
    TextInputEditText(
        MaterialThemeOverlay.wrap(
            context,
            attrs,
            2130969014,
            0
        ), attrs, 0
    ) {

    /**
     * Starts false, so until setCopyPasteBlocked(true) runs, autofill stays on and every commit
     * passes through.
     */
    private var autofillDisabled = false;

    init {
        // check the theme and read the styled attributes against the default style
        val styleable = com.google.android.material.R.styleable.TextInputEditText
        // No value is read from the array, so the only effect of this call is the theme check done
        // while obtaining it.
        val array: TypedArray = ThemeEnforcement.obtainStyledAttributes(
            context, attrs,
            styleable, 2130969014, 2132018062
        )
        // The array is recycled at once because typed arrays are pooled and nothing more is needed
        // from it.
        array.recycle()
    }

    /**
     * Each call replaces both callbacks, and they are installed even when the argument is false.
     * Only the true case changes autofill importance and long-click, so a later false call leaves
     * both as they were.
     */
    fun setCopyPasteBlocked(blockCopyPaste: Boolean) {
        autofillDisabled = blockCopyPaste
        setCustomSelectionActionModeCallback(object : ActionMode.Callback {
            // Returning true lets the mode start, so blocking works by emptying the menu rather
            // than by refusing the mode.
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) =
                true

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                // Prepare runs after create and again on every invalidate, so clearing here also
                // removes items the framework adds later.
                if (autofillDisabled && menu != null) {
                    menu.clear();
                }
                return true;
            }

            // True marks the click as handled, so the framework skips cut, copy or paste. False
            // leaves the default handling in place.
            override fun onActionItemClicked(
                mode: ActionMode?,
                item: MenuItem?
            ) = autofillDisabled

            override fun onDestroyActionMode(mode: ActionMode?) {
            }
        })
        // The insertion (paste) menu callback exists only from API 23, so on older devices only
        // the selection menu is emptied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) =
                    true

                override fun onPrepareActionMode(
                    mode: ActionMode?,
                    menu: Menu?
                ): Boolean {
                    if (autofillDisabled && menu != null) {
                        menu.clear();
                    }
                    return true;
                }

                override fun onActionItemClicked(
                    mode: ActionMode?,
                    item: MenuItem?
                ) = autofillDisabled

                override fun onDestroyActionMode(mode: ActionMode?) {
                }
            })
        }
        if (autofillDisabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only API 26 and later have this property, which keeps autofill services from
                // offering to fill the field.
                importantForAutofill = android.view.View.IMPORTANT_FOR_AUTOFILL_NO
            }
            // Turning off long-click also removes the usual long-press route into selection and
            // paste.
            isLongClickable = false
        }
    }

    /**
     * Reporting AUTOFILL_TYPE_NONE while blocked tells the autofill framework that this view holds
     * no fillable value.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun getAutofillType(): Int {
        return if (!autofillDisabled) {
            AUTOFILL_TYPE_TEXT
        } else {
            AUTOFILL_TYPE_NONE
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val ic = super.onCreateInputConnection(outAttrs)
        // Example: with the flag true, a keyboard committing "abc" has the commit refused and
        // nothing is inserted, while "a" passes through. With the flag false, every commit reaches
        // the editor.
        return InputConnectionWrapper(ic, autofillDisabled)
    }
}
