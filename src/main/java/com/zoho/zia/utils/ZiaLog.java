/*
 * Thin wrappers over android.util.Log at the debug, error, info and warning levels. Each one
 * prefixes the caller's tag with Zia- so all SDK output can be filtered together; a null tag makes
 * concat throw.
 */
package com.zoho.zia.utils;

import android.util.Log;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ZiaLog {
    public static void logDebug(String tag, String message) {
        Log.d("Zia-".concat(tag), message);
    }

    public static void logError(String tag, String message) {
        Log.e("Zia-".concat(tag), message);
    }

    public static void logInfo(String tag, String message) {
        Log.i("Zia-".concat(tag), message);
    }

    public static void logWarning(String tag, String message) {
        Log.w("Zia-".concat(tag), message);
    }
}
