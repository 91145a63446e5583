/*
 * Stand-in for androidx.webkit:webkit, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.webkit;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.annotation.NonNull;
import androidx.webkit.internal.WebResourceErrorImpl;

/**
 * A WebViewClient whose resource-error callback receives a WebResourceErrorCompat. The framework's
 * callback is wrapped and passed on; callers may override either the Compat form or the form that
 * takes the wrapper class itself.
 */
public class WebViewClientCompat extends WebViewClient {

    public WebViewClientCompat() {
    }

    @Override
    public final void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request,
            @NonNull WebResourceError error) {
        onReceivedError(view, request, new WebResourceErrorImpl(error));
    }

    /** Called for a resource that failed to load; hands a wrapped error on to the wrapper form. */
    public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request,
            @NonNull WebResourceErrorCompat error) {
        if (error instanceof WebResourceErrorImpl) {
            onReceivedError(view, request, (WebResourceErrorImpl) error);
        }
    }

    /** Called for a resource that failed to load; does nothing unless overridden. */
    public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request,
            @NonNull WebResourceErrorImpl error) {
    }
}
