/*
 * Wraps views the caller supplies; nothing here inflates a layout or looks up ids, so the caller
 * builds the hierarchy and passes in the root that getRoot returns.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * A toolbar above the WebView inside a LinearLayout root.
 */
public final class ActivityWebRdpWebviewBinding implements ViewBinding {

    public final Toolbar toolbar;
    public final WebView webView;
    private final LinearLayout rootView;

    /**
     * Stores the three views as given, without checks.
     */
    public ActivityWebRdpWebviewBinding(LinearLayout linearLayout, Toolbar toolbar2, WebView webView2) {
        this.rootView = linearLayout;
        this.toolbar = toolbar2;
        this.webView = webView2;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
