/*
 * Holds process-wide mutable strings in static fields; ZiaDataProvider reads sdkToken as the
 * session id of its invocation request.
 */
package com.zoho.zia.constants;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ZiaSdkConstants {
    public static String sdkToken;
    public static String sdkLocale;
    public static String invocationQuery;
}
