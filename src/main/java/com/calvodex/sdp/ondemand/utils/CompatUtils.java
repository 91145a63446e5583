/*
 * Wraps three platform calls that exist only from Android API level 29 (accessibility timeout,
 * navigation bar contrast and TLS session tickets), so callers must check the SDK version first.
 */
package com.calvodex.sdp.ondemand.utils;

import android.net.ssl.SSLSockets;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;

import javax.net.ssl.SSLSocket;

public abstract class CompatUtils {

    public static int getAccessibilityTimeout(AccessibilityManager accessibilityManager) {
        return accessibilityManager.getRecommendedTimeoutMillis(-1, 2);
    }

    public static void disableNavBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }

    public static void enableSessionTickets(SSLSocket sslSocket) {
        SSLSockets.setUseSessionTickets(sslSocket, true);
    }
}
