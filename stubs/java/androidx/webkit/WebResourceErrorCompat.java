/*
 * Stand-in for androidx.webkit:webkit, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.webkit;

import androidx.annotation.NonNull;

/** A resource load error, as given to WebViewClientCompat.onReceivedError. */
public abstract class WebResourceErrorCompat {

    public WebResourceErrorCompat() {
    }

    /** One of the android.webkit.WebViewClient ERROR_* codes. */
    public abstract int getErrorCode();

    @NonNull
    public abstract CharSequence getDescription();
}
