package com.fensaza.views.richtext

import android.graphics.Color
import android.os.Handler
import android.webkit.JavascriptInterface

import androidx.annotation.WorkerThread

/*
 * Implementation of JavaScript Interface of WebView
 */
class MEMRichTextEditorJavaScriptInterface(

    /*
     * This will enable interactivity and communication between native UI components.
     */
    var uiHandler: UiHandler?,

    /*
     * This will handle javascript events in UI Thread.
     */
    private val handler: Handler

) {

    /*
     * Called when the content within the WebView i.e. Editor text is changed.
     */
    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun onHtmlTextChange(newHtml: String?) {
        // JavaScript calls arrive on a WebView background thread, so the callback is posted to the
        // handler's looper; nothing is posted once that looper's thread has died, so late calls
        // from the page are dropped.
        if (handler.looper.thread.isAlive)
            // A null from JavaScript reaches the handler as an empty string.
            handler.post { uiHandler?.onHtmlTextChanged(newHtml ?: "") }
    }

    /*
     * Called when the @ is being inputted via soft or hardware keyboard
     */
    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun onAtPressed(
        currentWord: String?,
        topPosition: Int,
        viewTop: Int,
        scrollY: Int,
        atPressedViaToolbar: String
    ) {
        if (handler.looper.thread.isAlive)
            handler.post {
                // Only the current word is forwarded; the position arguments and the toolbar flag
                // are accepted to match the JavaScript call but are not passed on.
                uiHandler?.onAtPressed2(
                    currentWord = currentWord ?: ""
                )
            }
    }

    /*
     * Called when non @ key is pressed
     */
    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun onPressedNonAtChar() {
        // The posted block is empty, so this call has no effect beyond the liveness check.
        if (handler.looper.thread.isAlive)
            handler.post {
            }
    }

    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun onMentionTagClicked(id: String) {
        if (handler.looper.thread.isAlive)
            // The mention id is passed through unchanged on the UI thread.
            handler.post { dispatchMentionTagClicked(this, id) }
    }

    /*
     * Called when some error occurs in Rich Text Editor
     */
    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun onError(error: String?) {
        if (handler.looper.thread.isAlive)
            // Unlike the text callback, a null error is forwarded as null.
            handler.post { dispatchError(this, error) }
    }

    /*
     * Called with the items to be shown as selected in the toolbar.
     * This callback will be invoked inside a javascript background thread
     * and will be made invoked inside the UI thread
     */
    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun setSelectedItemsInToolBar(items: Array<String>?) {
        if (handler.looper.thread.isAlive)
            // A null items array is passed through, so the handler must accept null.
            handler.post { dispatchSelectedItemsInToolBar(this, items) }
    }

    /*
     * Called when the Rich Text Editor 's font size is changed inside the background
     * and will be made invoked inside the UI thread
     */
    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun setFontSize(fontSize: String) {
        if (handler.looper.thread.isAlive)
            handler.post { dispatchFontSize(this, fontSize) }
    }

    /*
     * Called when the Rich Text Editor 's font color is changed inside the background
     * thread of the javascript context. This callback will be invoked inside a
     * javascript thread
     */
    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun setFontColor(fontColor: String) {
        if (handler.looper.thread.isAlive)
            handler.post { dispatchFontColor(this, fontColor) }
    }

    /*
     * Called when the Rich Text Editor 's background color is changed inside the background
     * thread of the javascript context.
     * This callback will be made invoked inside the UI thread
     */
    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun setBackGroundColor(backgroundColor: String) {
        if (handler.looper.thread.isAlive)
            handler.post { dispatchBackGroundColor(this, backgroundColor) }
    }

    /*
     * Called when the Rich Text Editor 's font family is changed inside the background
     * thread of the javascript context.
     * This callback will be made invoked inside the UI thread
     */
    @JavascriptInterface
    @WorkerThread
    @Suppress("unused")
    fun setFontFamily(fontFamily: String) {
        if (handler.looper.thread.isAlive)
            handler.post { dispatchFontFamily(this, fontFamily) }
    }

    private fun dispatchBackGroundColor(instance: MEMRichTextEditorJavaScriptInterface, backgroundColor: String) {
        // The CSS colour string is turned into a hex string before it reaches the handler.
        val color = instance.getColorStringFromHtmlRGBFormat(backgroundColor)
        instance.uiHandler?.onBackGroundColorChanged(color)
    }

    internal fun dispatchSelectedItemsInToolBar(
        instance: MEMRichTextEditorJavaScriptInterface,
        items: Array<String>?
    ) {
        instance.uiHandler?.onSelectedItemsChanged(items)
    }

    private fun dispatchFontColor(instance: MEMRichTextEditorJavaScriptInterface, fontColor: String) {
        instance.getColorStringFromHtmlRGBFormat(fontColor).let { instance.uiHandler?.onFontColorChanged(it) }
    }

    private fun dispatchError(instance: MEMRichTextEditorJavaScriptInterface, error: String?) {
        instance.uiHandler?.onError2(error)
    }

    private fun dispatchFontFamily(instance: MEMRichTextEditorJavaScriptInterface, fontFamily: String) {
        instance.uiHandler?.onFontFamilyChanged(
            fontFamily.replace("\"", "").split(",").run {
                if (this.isNotEmpty()) {
                    get(0)
                } else ""
            }
        )
    }

    private fun dispatchFontSize(instance: MEMRichTextEditorJavaScriptInterface, fontSize: String) {
        instance.uiHandler?.onFontSizeChanged(fontSize)
    }

    private fun dispatchMentionTagClicked(instance: MEMRichTextEditorJavaScriptInterface, id: String) {
        instance.uiHandler?.onMentionTagClicked2(id)
    }

    /**
     * Converts "rgb(r, g, b)" or "rgba(r, g, b, a)" into a hex colour string, e.g. "rgb(255, 0,
     * 0)" gives "#ffff0000" because Color.rgb sets full alpha. Any other number of parts gives
     * black, and a part that is not a number throws.
     */
    private fun getColorStringFromHtmlRGBFormat(htmlColorString: String): String {
        return htmlColorString
            .replace("rgba(", "")
            .replace("rgb(", "")
            .replace(")", "")
            .split(",").map { it.trim() }.run {
                val rgbValue = when (size) {

                    3 -> Color.rgb(
                        this[0].toInt(),
                        this[1].toInt(),
                        this[2].toInt()
                    )

                    // a fully transparent colour is reported as white
                    4 -> this[3].toFloat().let {
                        // The alpha part runs from 0 to 1 and is scaled to 0..255.
                        if (it == .0f) Color.rgb(255, 255, 255)
                        else Color.argb(
                            Math.round(it * 255),
                            this[0].toInt(),
                            this[1].toInt(),
                            this[2].toInt()
                        )
                    }

                    else -> Color.rgb(0, 0, 0)
                }
                // toHexString drops leading zeros, so they are put back to keep eight digits; an
                // all-zero colour, which prints as "0", is reported as "#000000".
                Integer.toHexString(rgbValue).let { if (it == "0") "#000000" else "#${it.padStart(8, '0')}" }
            }
    }

    /*
     * RTE Ui Handler interface
     * This interface enables interactivity between native Android Components
     * and Rich Text Editor
     */
    interface UiHandler {
        /**
         * Implementations receive every callback on the UI handler's thread.
         */
        fun onHtmlTextChanged(html: String)
        fun onError2(error: String?)
        fun onAtPressed2(currentWord: String)
        fun onMentionTagClicked2(id: String)
        fun onFontFamilyChanged(value: String)
        fun onFontSizeChanged(value: String)
        fun onFontColorChanged(value: String)
        fun onBackGroundColorChanged(value: String)
        fun onSelectedItemsChanged(selectedItems: Array<String>?)
    }
}
