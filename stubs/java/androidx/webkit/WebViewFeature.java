/*
 * Stand-in for androidx.webkit:webkit, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.webkit;

import android.os.Build;
import androidx.annotation.NonNull;

/** Tells whether this device's WebView offers a feature the app asks about. */
public final class WebViewFeature {

    public static final String WEB_RESOURCE_ERROR_GET_CODE = "WEB_RESOURCE_ERROR_GET_CODE";
    public static final String WEB_RESOURCE_ERROR_GET_DESCRIPTION = "WEB_RESOURCE_ERROR_GET_DESCRIPTION";
    public static final String RECEIVE_WEB_RESOURCE_ERROR = "RECEIVE_WEB_RESOURCE_ERROR";

    private WebViewFeature() {
    }

    /**
     * The error features are read from the framework's WebResourceError, which has code and
     * description from API 23 on; features this stand-in does not know are reported unsupported.
     */
    public static boolean isFeatureSupported(@NonNull String feature) {
        switch (feature) {
            case WEB_RESOURCE_ERROR_GET_CODE:
            case WEB_RESOURCE_ERROR_GET_DESCRIPTION:
            case RECEIVE_WEB_RESOURCE_ERROR:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            default:
                return false;
        }
    }
}
