/*
 * A WebView that can suppress text input and selection menus through inputBlocked.
 * onCreateInputConnection wraps the WebView's own connection in InputConnectionWrapper, which
 * refuses multi-character commits when inputBlocked is set. If the WebView offers no connection at
 * all, it returns one whose methods do nothing. Both startActionMode overloads return an inert
 * ActionMode while inputBlocked is set, so no selection or context toolbar appears; otherwise they
 * defer to WebView. The action-mode overloads read the flag on every call. The connection wrapper
 * copies it at creation, so a change only reaches the next keyboard connection.
 */
package com.fensaza.views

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

class SDPWebView @SuppressLint("CustomViewStyleable") constructor(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    /**
     * Public and initially false. Callers set it before focus moves into the page so that the next
     * connection and every action mode see it.
     */
    var inputBlocked = false

    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
    }



    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        val ic = super.onCreateInputConnection(outAttrs)
        // The override's return type is non-null, so when the WebView supplies nothing a
        // do-nothing connection is returned in its place.
        return if (ic == null) {
            // Edit and control calls report false (not done), and text queries return null or an
            // empty string. The keyboard therefore sees an editor with no content that performs no
            // changes.
            object : InputConnection {
                override fun getTextBeforeCursor(arg0: Int, arg1: Int): CharSequence? {
                    return null
                }

                override fun getTextAfterCursor(arg0: Int, arg1: Int): CharSequence? {
                    return null
                }

                override fun getSelectedText(arg0: Int): CharSequence {
                    return ""
                }

                override fun setComposingRegion(arg0: Int, arg1: Int): Boolean {
                    return false
                }

                override fun setComposingText(arg0: CharSequence, arg1: Int): Boolean {
                    return false
                }

                override fun setSelection(arg0: Int, arg1: Int): Boolean {
                    return false
                }

                override fun sendKeyEvent(event: KeyEvent?): Boolean {
                    return false
                }

                override fun requestCursorUpdates(cursorUpdateMode: Int): Boolean {
                    return false
                }

                override fun reportFullscreenMode(enabled: Boolean): Boolean {
                    return false
                }

                override fun performPrivateCommand(action: String?, data: Bundle?): Boolean {
                    return false
                }

                override fun performEditorAction(editorAction: Int): Boolean {
                    return false
                }

                override fun performContextMenuAction(id: Int): Boolean {
                    return false
                }

                override fun getHandler(): Handler? {
                    return null
                }

                override fun getExtractedText(
                    request: ExtractedTextRequest?,
                    flags: Int
                ): ExtractedText? {
                    // An empty ExtractedText is returned instead of null, so callers get an object
                    // with no text.
                    return ExtractedText()
                }

                override fun getCursorCapsMode(reqModes: Int): Int {
                    // Echoing reqModes reports every requested caps mode as active.
                    return reqModes
                }

                override fun finishComposingText(): Boolean {
                    return false
                }

                override fun endBatchEdit(): Boolean {
                    return false
                }

                override fun deleteSurroundingTextInCodePoints(
                    beforeLength: Int,
                    afterLength: Int
                ): Boolean {
                    return false
                }

                override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                    return false
                }

                override fun commitText(arg0: CharSequence?, arg1: Int): Boolean {
                    // This is the one edit that reports success, so the keyboard treats the commit
                    // as accepted even though no text goes anywhere.
                    return true
                }

                override fun commitCorrection(correctionInfo: CorrectionInfo?): Boolean {
                    return false
                }

                override fun commitContent(
                    inputContentInfo: InputContentInfo,
                    flags: Int,
                    opts: Bundle?
                ): Boolean {
                    return false
                }

                override fun commitCompletion(text: CompletionInfo?): Boolean {
                    return false
                }

                /**
                 * There is no state to release.
                 */
                override fun closeConnection() {}
                override fun clearMetaKeyStates(states: Int): Boolean {
                    return false
                }

                override fun beginBatchEdit(): Boolean {
                    return false
                }
            }
        } else InputConnectionWrapper(ic, inputBlocked)
    }

    /**
     * While inputBlocked is set, the callback is never called, so no menu is built. The returned
     * mode ignores setters, returns null from getters, and finish does nothing.
     */
    override fun startActionMode(callback: ActionMode.Callback?): ActionMode {
        if (inputBlocked) {
            return object: ActionMode() {
                override fun setTitle(resId: Int) {
                }

                override fun setTitle(title: CharSequence) {
                }

                override fun setSubtitle(subtitle: CharSequence) {
                }

                override fun setSubtitle(resId: Int) {
                }

                override fun finish() {
                }

                override fun getMenu(): Menu? {
                   return null
                }

                override fun invalidate() {
                }

                override fun setCustomView(view: View) {
                }

                override fun getCustomView(): View? {
                    return  null
                }

                override fun getTitle(): CharSequence? {
                   return null
                }

                override fun getSubtitle(): CharSequence? {
                   return null
                }

                override fun getMenuInflater(): MenuInflater? {
                    return  null
                }

            }

        }
        // With input allowed, the platform's own action mode is used unchanged.
        return super.startActionMode(callback)
    }



    /**
     * This typed overload (API 23 and later, primary or floating toolbar) has the same guard, so
     * blocking holds whichever overload the framework calls.
     */
    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode {
        if (inputBlocked) {
            return object : ActionMode() {
                override fun setTitle(resId: Int) {
                }

                override fun setTitle(title: CharSequence) {
                }

                override fun setSubtitle(subtitle: CharSequence) {
                }

                override fun setSubtitle(resId: Int) {
                }

                override fun finish() {
                }

                override fun getMenu(): Menu? {
                    return null
                }

                override fun invalidate() {
                }

                override fun setCustomView(view: View) {
                }

                override fun getCustomView(): View? {
                    return null
                }

                override fun getTitle(): CharSequence? {
                    return null
                }

                override fun getSubtitle(): CharSequence? {
                    return null
                }

                override fun getMenuInflater(): MenuInflater? {
                    return null
                }

            }

        }
        // With input allowed, the call goes to the platform with the requested type.
        return super.startActionMode(callback, type)
    }
}
