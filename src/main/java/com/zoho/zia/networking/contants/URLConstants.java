/*
 * Builds absolute HTTPS URLs whose host is read from system properties on every call, with a
 * default for each property left unset.
 */
package com.zoho.zia.networking.contants;

public final class URLConstants {
    public static String getThumbnailUrl(String id) {
        StringBuilder newUrl = new StringBuilder("https://contacts.");
        String baseDomain = System.getProperty("ziasdk_basedomain");
        newUrl.append(baseDomain != null ? baseDomain : "zoho.com");
        newUrl.append("/file/download?t=user&fs=thumb&ID=");
        newUrl.append(id);
        return newUrl.toString();
    }

    public static String formatUrl(String url, Object... args) {
        StringBuilder baseUrl = new StringBuilder("https://");
        String domainPrefix = System.getProperty("ziasdk_domainprefix");
        baseUrl.append(domainPrefix != null ? domainPrefix : "zia");
        baseUrl.append(".");
        String baseDomain = System.getProperty("ziasdk_basedomain");
        baseUrl.append(baseDomain != null ? baseDomain : "zoho.com");
        // The whole URL, host included, is the format pattern, so a % in url or in a property
        // value is read as a format specifier.
        return String.format(baseUrl.append("/").append(url).toString(), args);
    }
}
