/*
 * Stand-in for androidx.webkit:webkit, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.webkit.internal;

import android.webkit.WebResourceError;
import androidx.annotation.NonNull;
import androidx.webkit.WebResourceErrorCompat;

/** Wraps the framework's WebResourceError. */
public class WebResourceErrorImpl extends WebResourceErrorCompat {

    private final WebResourceError mError;

    public WebResourceErrorImpl(@NonNull WebResourceError error) {
        mError = error;
    }

    @Override
    public int getErrorCode() {
        return mError.getErrorCode();
    }

    @NonNull
    @Override
    public CharSequence getDescription() {
        CharSequence description = mError.getDescription();
        return description == null ? "" : description;
    }
}
