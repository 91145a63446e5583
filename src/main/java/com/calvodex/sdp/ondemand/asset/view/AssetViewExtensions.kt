package com.calvodex.sdp.ondemand.asset.view

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView

/**
 * Shows an HTML form (the acknowledgement form as the server renders it) in the web view.
 */
fun WebView.loadHtml(html: String) {
    loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
}

/**
 * Turns each given phrase of the text into a link that runs its click listener. The text is set to the
 * phrases themselves when it does not contain them yet (the labels start empty).
 */
fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    var source = text?.toString().orEmpty()
    for ((phrase, _) in links) {
        if (!source.contains(phrase)) {
            source = if (source.isEmpty()) phrase else "$source $phrase"
        }
    }
    val spannable = SpannableString(source)
    for ((phrase, listener) in links) {
        val start = source.indexOf(phrase)
        if (start < 0) continue
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.cancelPendingInputEvents()
                listener.onClick(widget)
            }
        }, start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannable, TextView.BufferType.SPANNABLE)
}
