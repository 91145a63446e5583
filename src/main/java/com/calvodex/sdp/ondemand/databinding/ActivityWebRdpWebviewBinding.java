package com.calvodex.sdp.ondemand.databinding;

import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * A toolbar above the WebView; the LinearLayout root is not stored.
 */
public final class ActivityWebRdpWebviewBinding implements ViewBinding {

    public final Toolbar toolbar;
    public final WebView webView;

    public ActivityWebRdpWebviewBinding(LinearLayout linearLayout, Toolbar toolbar2, WebView webView2) {
        this.toolbar = toolbar2;
        this.webView = webView2;
    }
}
