/*
 * Reports page-loading progress and load errors to the hosting editor fragment. Once the page
 * finishes loading, it pushes the fragment's base href, spinner items, HTML and editable state
 * into the editor through executeEditorScript. pageLoading is set in onPageStarted and cleared in
 * onPageFinished. onLoadResource reads that flag so that resources loaded after the page is done
 * do not bring the progress dialog back. While fragment is null, no fragment callbacks are made.
 */
package com.fensaza.views.richtext

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewFeature

open class MEMRichTextEditorWebViewClient : WebViewClientCompat() {

    // fragment hosting the editor; receives the loading and error callbacks
    @JvmField
    var fragment: MEMRichTextEditorFragment? = null

    private var pageLoading = false

    override fun onReceivedError(view: WebView, request: WebResourceRequest, err: WebResourceErrorCompat) {
        super.onReceivedError(view, request, err)
        fragment?.run {
            // The error code and description are read only when WebView supports both features;
            // otherwise a generic message is shown.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_CODE)
                && WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_ERROR_GET_DESCRIPTION)
            )
                showMessage(
                    "Failed with error code: ${err.errorCode}, Description: ${err.description}"
                )
            else
                showMessage(
                    "Some unknown error occurred while loading a resource."
                )
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageLoading = true
        fragment?.showProgressDialog()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        pageLoading = false
        fragment?.run {
            progressDialog?.dismiss()
            executeEditorScript("richeditor.setBaseHref", baseHref ?: "")
            // add Font Size spinner items
            setFontSizeSpinner()
            // add Font Family spinner items
            setFontFamilySpinner()
            // loads html String
            htmlString = htmlString
                .replace("\n", "<br />")
                .replace("\\", "")
                .replace("class=\"mention_parent_tag\"", "is_parent_tag=\"true\"")
            // htmlString was rewritten just above, so "a\nb" is sent as "a<br />b", backslashes
            // are gone, and mention parents carry is_parent_tag="true" instead of the class.
            executeEditorScript("richeditor.setHtml", htmlString)
            executeEditorScript("editor.setEditable", isEditable.toString())
        }
        // Runs after the spinners have been filled above, so position 2 refers to an item that
        // exists by then.
        fragment?.run { binding!!.spinnerFontSize.setSelection(2, true) }
        // Focus and the soft keyboard are requested only when the content is editable.
        if (fragment?.isEditable == true) {
            fragment?.let { fgm ->
                fgm.binding!!.rteWebView.requestFocus()
                fgm.executeEditorScript("richeditor.showKeyBoard")
            }
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        // Called for every resource; the progress dialog is only shown while the page is still
        // loading.
        if (pageLoading) fragment?.showProgressDialog()
    }

    interface WebViewLoadingStateHandler
}
