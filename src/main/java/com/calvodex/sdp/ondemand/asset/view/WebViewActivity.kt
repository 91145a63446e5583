package com.calvodex.sdp.ondemand.asset.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R

/**
 * Shows one web page inside the app. The web-view clients start it for links that leave the page
 * they show, with the address in "web_view_url" and the heading in "web_view_title". A page's
 * JavaScript confirm() is asked in a dialog: OK confirms it and closes this screen, Cancel cancels
 * it.
 */
class WebViewActivity : AppCompatActivity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        ActivityCompat.requireViewById<TextView>(this, R.id.tvTitle).text = intent.getStringExtra("web_view_title")
        ActivityCompat.requireViewById<View>(this, R.id.ivBack).setOnClickListener { finish() }
        webView = ActivityCompat.requireViewById(this, R.id.webView)
        populateScreen(intent.getStringExtra("web_view_url"))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun populateScreen(url: String?) {
        // Without an address there is nothing to show.
        if (url == null) {
            finish()
            return
        }
        webView.settings.javaScriptEnabled = true
        // Links inside the page stay in this WebView.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
                MaterialAlertDialogBuilder(this@WebViewActivity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        result.confirm()
                        dialog.dismiss()
                        finish()
                    }
                    .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                        result.cancel()
                        dialog.dismiss()
                    }
                    .show()
                return true
            }
        }
        webView.loadUrl(url)
    }
}
