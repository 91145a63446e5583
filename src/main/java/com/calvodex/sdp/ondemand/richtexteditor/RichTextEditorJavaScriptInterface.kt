/*
 * Bridges calls from a WebView-hosted rich text editor to native UI code. The WebView runs each
 * @JavascriptInterface method on its own background thread, so every method posts its work to the
 * given Handler and the UiHandler callbacks then run on that handler's thread. Colors arrive as
 * CSS rgb()/rgba() strings and are converted to '#' plus hex, and font families are cut down to
 * the first listed name. uiHandler is mutable and nullable, and while it is null, posted events
 * are dropped.
 */
package com.calvodex.sdp.ondemand.richtexteditor

import android.graphics.Color
import android.os.Handler
import android.webkit.JavascriptInterface

class RichTextEditorJavaScriptInterface(
    var uiHandler: UiHandler?,
    private val handler: Handler
) {

    @JavascriptInterface
    fun onHtmlTextChange(newHtml: String?) {
        // Posts nothing once the handler's looper thread has ended.
        if (handler.looper.thread.isAlive) {
            handler.post {
                // A null html becomes an empty string before it reaches the callback.
                uiHandler?.onHtmlTextChange(
                    newHtml ?: ""
                )
            }
        }
    }

    @JavascriptInterface
    fun setSelectedItemsInToolBar(items: Array<String>?) {
        if (handler.looper.thread.isAlive) {
            handler.post {
                uiHandler?.updateSelectedItemsInToolBar(
                    items
                )
            }
        }
    }

    @JavascriptInterface
    fun setFontColor(fontColor: String) {
        if (handler.looper.thread.isAlive) {
            handler.post {
                val updatedFontColor = getColorStringFromHtmlRGBFormat(fontColor)
                uiHandler?.setFontColor(
                    updatedFontColor
                )
            }
        }
    }

    @JavascriptInterface
    fun setFontFamily(fontFamily: String) {
        if (handler.looper.thread.isAlive) {
            handler.post {
                var updatedFontFamily = ""
                //fontFamily string passed is "fontFamilyName","Sans Serif"
                val splitFontFamily = fontFamily.replace("\"", "").split(",")
                // For example, "\"Arial\",\"Sans Serif\"" becomes ["Arial", "Sans Serif"], so
                // "Arial" is passed on.
                if (splitFontFamily.isNotEmpty()) {
                    updatedFontFamily = splitFontFamily[0]
                }
                uiHandler?.setFontFamily(updatedFontFamily)
            }
        }
    }

    @JavascriptInterface
    fun setFontSize(fontSize: String) {
        if (handler.looper.thread.isAlive) {
            handler.post {
                uiHandler?.setFontSize(fontSize)
            }
        }
    }

    @JavascriptInterface
    fun setBackGroundColor(backgroundColor: String) {
        if (handler.looper.thread.isAlive) {
            handler.post {
                val updatedBackgroundColor = getColorStringFromHtmlRGBFormat(backgroundColor)
                uiHandler?.setBackGroundColor(
                    updatedBackgroundColor
                )
            }
        }
    }

    @JavascriptInterface
    fun onError(error: String?) {
        if (handler.looper.thread.isAlive) {
            handler.post {
                uiHandler?.onError(error)
            }
        }
    }

    /**
     * Strips the rgb(/rgba( wrapper and the closing parenthesis, then splits on commas and trims
     * each part, so "rgba(255, 0, 0, 0.5)" gives [255, 0, 0, 0.5].
     */
    private fun getColorStringFromHtmlRGBFormat(htmlColorString: String): String {
        val splitRGB = htmlColorString.replace("rgba(", "").replace("rgb(", "")
            .replace(")", "").split(",").map { rgb ->
                rgb.trim()
            }
        // Three parts give an opaque color, so "rgb(0, 128, 255)" becomes 0xff0080ff.
        val colorFormat = if (splitRGB.size == 3) {
            Color.rgb(
                splitRGB[0].toInt(),
                splitRGB[1].toInt(),
                splitRGB[2].toInt()
            )
        } else if (splitRGB.size == 4) {
            // A fully transparent alpha is reported as opaque white.
            if (splitRGB[3].toFloat() == 0.0f) {
                Color.rgb(255, 255, 255)
            } else {
                // Alpha is scaled to 0–255 and rounded, so 0.5 becomes 128 and the earlier example
                // yields "#80ff0000".
                Color.argb(
                    Math.round(splitRGB[3].toFloat() * 255),
                    splitRGB[0].toInt(),
                    splitRGB[1].toInt(),
                    splitRGB[2].toInt()
                )
            }
        } else {
            // Any other part count falls back to opaque black.
            Color.rgb(0, 0, 0)
        }
        // toHexString drops leading zeros, so alpha 1 with red gives "1ff0000", which the padding
        // below turns into "#01ff0000".
        val colorStringWithoutHash = Integer.toHexString(colorFormat)
        return if (colorStringWithoutHash == "0") {
            "#000000"
        } else {
            "#" + colorStringWithoutHash.padStart(8, '0');
        }
    }

    interface UiHandler {
        fun onHtmlTextChange(html: String)
        fun updateSelectedItemsInToolBar(items: Array<String>?)
        fun setFontColor(color: String)
        fun setFontSize(fontSize: String)
        fun setFontFamily(fontFamily: String)
        fun setBackGroundColor(color: String)
        fun onError(error: String?)
    }
}
