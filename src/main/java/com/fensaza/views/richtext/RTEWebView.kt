/*
 * WebView subclass that adjusts keyboard input and can suppress the text-selection action mode.
 * onCreateInputConnection wraps the connection WebView creates in an InputConnectionWrapper,
 * passing dummyActionModeEnabled. If WebView gives no connection, it returns an inert one that
 * mostly refuses edits. Both startActionMode overloads return an ActionMode with no-op methods
 * while the flag is true, and otherwise defer to WebView. The flag is read when each connection or
 * action mode is created, so changing it later does not affect a wrapper that already exists.
 */
package com.fensaza.views.richtext

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.CorrectionInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputContentInfo
import android.webkit.WebView

class RTEWebView @SuppressLint("CustomViewStyleable") constructor(
    context: Context, attrs: AttributeSet?
) : WebView(context, attrs) {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * When true, selection action modes are replaced by an empty one, and this value is copied
     * into each InputConnectionWrapper created afterwards.
     */
    @JvmField
    var dummyActionModeEnabled = false

    override fun onCreateInputConnection(editorInfo: EditorInfo?): InputConnection? {
        val connection = super.onCreateInputConnection(editorInfo)
        // The wrapper receives the flag's value at this moment, so toggling it later leaves a
        // connection the keyboard already holds unchanged.
        return connection?.let { InputConnectionWrapper(it, dummyActionModeEnabled) }
            ?: object : InputConnection {
                override fun getTextBeforeCursor(n: Int, flags: Int): CharSequence? {
                    return null
                }

                override fun getTextAfterCursor(n: Int, flags: Int): CharSequence? {
                    return null
                }

                override fun getSelectedText(flags: Int): CharSequence? {
                    // Returns an empty string rather than null, which reports that nothing is
                    // selected instead of that the request is unsupported.
                    return ""
                }

                override fun getCursorCapsMode(reqModes: Int): Int {
                    // Echoes the requested modes back, so every capitalization mode the keyboard
                    // asks about is reported as active.
                    return reqModes
                }

                override fun getExtractedText(
                    request: ExtractedTextRequest?,
                    flags: Int
                ): ExtractedText? {
                    // A freshly constructed ExtractedText whose text field is left unset, so the
                    // keyboard receives no document content.
                    return ExtractedText()
                }

                override fun deleteSurroundingText(
                    leftLength: Int,
                    rightLength: Int
                ): Boolean {
                    return false
                }

                override fun deleteSurroundingTextInCodePoints(
                    leftLength: Int,
                    rightLength: Int
                ): Boolean {
                    return false
                }

                override fun setComposingText(text: CharSequence?, newCursorPosition: Int): Boolean {
                    // Composing text is refused, so the keyboard cannot keep an in-progress word
                    // here.
                    return false
                }

                override fun setComposingRegion(start: Int, end: Int): Boolean {
                    return false
                }

                override fun finishComposingText(): Boolean {
                    return false
                }

                override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
                    // Reports success even though nothing is inserted, so the keyboard treats the
                    // commit as accepted and moves on.
                    return true
                }

                override fun commitCompletion(text: CompletionInfo?): Boolean {
                    return false
                }

                override fun commitCorrection(correctionInfo: CorrectionInfo?): Boolean {
                    return false
                }

                override fun setSelection(start: Int, end: Int): Boolean {
                    return false
                }

                override fun performEditorAction(editorAction: Int): Boolean {
                    return false
                }

                override fun performContextMenuAction(id: Int): Boolean {
                    return false
                }

                override fun beginBatchEdit(): Boolean {
                    // Returning false tells the keyboard that the connection is not valid for
                    // batch edits.
                    return false
                }

                override fun endBatchEdit(): Boolean {
                    return false
                }

                override fun sendKeyEvent(event: KeyEvent?): Boolean {
                    return false
                }

                override fun clearMetaKeyStates(states: Int): Boolean {
                    return false
                }

                override fun reportFullscreenMode(enabled: Boolean): Boolean {
                    return false
                }

                override fun performPrivateCommand(action: String?, data: Bundle?): Boolean {
                    return false
                }

                override fun requestCursorUpdates(cursorUpdateMode: Int): Boolean {
                    return false
                }

                // Returning null means the keyboard calls this connection on the main thread.
                override fun getHandler(): Handler? {
                    return null
                }

                // There is nothing to release, because this connection owns no state.
                override fun closeConnection() {}

                override fun commitContent(
                    inputContentInfo: InputContentInfo,
                    flags: Int,
                    opts: Bundle?
                ): Boolean {
                    // Rich content from the keyboard, such as images, is always declined.
                    return false
                }
            }
    }

    override fun startActionMode(
        callback: ActionMode.Callback?
    ): ActionMode {
        // With the flag set, callers get an ActionMode whose getters return null and whose setters
        // ignore their input. The callback is never invoked, so no selection menu is inflated.
        return if (dummyActionModeEnabled)
            object : ActionMode() {
                override fun invalidate() {}
                override fun finish() {}
                override fun getMenu(): Menu? { return null }
                override fun getTitle(): CharSequence? { return null }
                override fun setTitle(title: CharSequence) {}
                override fun setTitle(resId: Int) {}
                override fun getSubtitle(): CharSequence? { return null }
                override fun setSubtitle(subtitle: CharSequence) {}
                override fun setSubtitle(resId: Int) {}
                override fun setCustomView(view: View) {}
                override fun getMenuInflater(): MenuInflater? { return null }
                override fun getCustomView(): View? { return null }
            }
        else super.startActionMode(callback)
    }

    override fun startActionMode(
        callback: ActionMode.Callback?,
        type: Int
    ): ActionMode {
        // Behaves like the single-argument overload; when the flag is set, the requested type is
        // ignored as well.
        return if (dummyActionModeEnabled)
            object : ActionMode() {
                override fun invalidate() {}
                override fun finish() {}
                override fun getMenu(): Menu? { return null }
                override fun getTitle(): CharSequence? { return null }
                override fun setTitle(title: CharSequence) {}
                override fun setTitle(resId: Int) {}
                override fun getSubtitle(): CharSequence? { return null }
                override fun setSubtitle(subtitle: CharSequence) {}
                override fun setSubtitle(resId: Int) {}
                override fun setCustomView(view: View) {}
                override fun getMenuInflater(): MenuInflater? { return null }
                override fun getCustomView(): View? { return null }
            }
        else super.startActionMode(callback, type)
    }
}
