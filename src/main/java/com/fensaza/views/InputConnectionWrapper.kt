package com.fensaza.views

import android.view.inputmethod.InputConnection

/**
 * Optional wrapper that keeps the input editor view from accepting more than
 * one character at a time.
 */
internal class InputConnectionWrapper(
    ic: InputConnection?,
    singleCharOnly: Boolean
) : android.view.inputmethod.InputConnectionWrapper(ic, false) {
    /**
     * When true, any commit of more than one character is refused as a whole, not truncated.
     */
    private val mSingleCharOnly: Boolean

    init {
        mSingleCharOnly = singleCharOnly
    }
    override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
        // Returning false drops the whole commit, so pasted or suggested multi-character text
        // never reaches the editor.
        return if (mSingleCharOnly && text.length > 1) {
            false
        } else {
            super.commitText(text, newCursorPosition)
        }
    }
}
