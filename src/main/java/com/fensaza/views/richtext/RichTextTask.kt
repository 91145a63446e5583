/*
 * A Runnable whose integer mode picks the job. Mode 0 runs on a worker thread: it posts a reset to
 * the main thread, reads the URL's Content-Type header and posts whether it names an image, with
 * any exception posting false. Mode 1 runs a UI block posted to the main looper, but only while
 * the dialog's binding exists. Any other mode sends the argument array to the JavaScript
 * interface's toolbar dispatch.
 */
package com.fensaza.views.richtext

import android.os.Handler
import android.os.Looper
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL

class RichTextTask(val target: Any, val argument: Serializable, val mode: Int) : Runnable {

    constructor(dialog: MEMRichTextEditorInputDialogFragment, callback: () -> Unit) : this(dialog, callback as Serializable, 1)

    override fun run() {
        when (mode) {
            0 -> {
                val dialog = target as MEMRichTextEditorInputDialogFragment
                val url = argument as String

                Handler(Looper.getMainLooper()).post(RichTextTask(dialog, ImageValidationResetAction(dialog)))

                try {
                    val isImageUrl = URL(url).run {
                        openConnection().run {
                            try {
                                // The finally block disconnects even when reading the header
                                // throws.
                                getHeaderField("Content-Type")
                            } finally {
                                (this as? HttpURLConnection)?.disconnect()
                            }
                        }
                    }.let {
                        // A missing header counts as not an image, e.g. "image/png" gives true and
                        // "text/html" false.
                        it?.contains("image/") ?: false
                    }

                    Handler(Looper.getMainLooper()).post(RichTextTask(dialog, ImageStatusUpdateAction(dialog, isImageUrl, url)))
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post(RichTextTask(dialog, ImageStatusUpdateAction(dialog, false, url)))
                }
            }
            1 -> {
                val dialog = target as MEMRichTextEditorInputDialogFragment
                val callback = argument as () -> Unit

                // Run the UI block only while the dialog's views still exist
                if (dialog.binding != null) {
                    callback()
                }
            }
            else -> {
                (target as MEMRichTextEditorJavaScriptInterface).let { it.dispatchSelectedItemsInToolBar(it, argument as Array<String>) }
            }
        }
    }

}
