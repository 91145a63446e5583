/*
 * Wraps an input connection so that, when singleCharOnly is set, it refuses to commit text longer
 * than one character.
 */
package com.fensaza.views.richtext

import android.view.inputmethod.InputConnection

internal class InputConnectionWrapper(
    connection: InputConnection?,
    private val singleCharOnly: Boolean,
) : android.view.inputmethod.InputConnectionWrapper(
    connection,
    false
) {

    override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
        // Returning false drops the commit, so a committed "abc" is rejected while "a" passes.
        if (singleCharOnly && text.length > 1) {
            return false
        }

        return super.commitText(text, newCursorPosition)
    }

}
