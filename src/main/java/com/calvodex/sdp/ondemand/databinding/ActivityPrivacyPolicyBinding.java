package com.calvodex.sdp.ondemand.databinding;

import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a back-style image and the WebView that shows the page.
 */
public final class ActivityPrivacyPolicyBinding implements ViewBinding {

    public final AppCompatImageView imageView;
    public final WebView webView;

    /**
     * The root ConstraintLayout is not stored.
     */
    public ActivityPrivacyPolicyBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, WebView webView2) {
        this.imageView = appCompatImageView;
        this.webView = webView2;
    }
}
