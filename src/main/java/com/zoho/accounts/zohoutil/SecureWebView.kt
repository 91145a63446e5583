/*
 * Subclasses WebView to change the input type on every input connection it creates.
 */
package com.zoho.accounts.zohoutil

import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView

internal class SecureWebView protected constructor() : WebView(null) {

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        val conn = super.onCreateInputConnection(outAttrs)
        // Keep the keyboard from suggesting or learning the typed text
        outAttrs?.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        // The connection from super is returned unchanged; only outAttrs is altered, and nothing
        // is set when outAttrs is null.
        return conn
    }
}
