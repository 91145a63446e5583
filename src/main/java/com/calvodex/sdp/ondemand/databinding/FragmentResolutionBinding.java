package com.calvodex.sdp.ondemand.databinding;

import android.webkit.WebView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Pairs the empty-message layout with a card that wraps the web view.
 */
public final class FragmentResolutionBinding implements ViewBinding {
    public final MaterialCardView cardView;
    public final LayoutEmptyMessageBinding emptyMessage;
    public final WebView webView;

    public FragmentResolutionBinding(LayoutEmptyMessageBinding emptyMessage, MaterialCardView cardView, WebView webView) {
        this.emptyMessage = emptyMessage;
        this.cardView = cardView;
        this.webView = webView;
    }
}
