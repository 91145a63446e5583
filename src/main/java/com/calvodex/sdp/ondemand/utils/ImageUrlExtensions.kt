@file:JvmName("ImageUrlExtensions")

package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.AppDelegate

/* ---------- image urls ---------- */

/**
 * A user's photo or an image link as a full url: absolute links stay, protocol-relative links get
 * https, server paths get the portal's domain. Null or blank gives null.
 */
private fun String?.toServerUrl(): String? {
    val url = this?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return when {
        url.startsWith("http://") || url.startsWith("https://") -> url
        url.startsWith("//") -> "https:$url"
        url.startsWith("/") -> "${AppDelegate.getInstance().domainUrl.removeSuffix("/")}$url"
        else -> url
    }
}

fun String?.toImageUrl(): String? = toServerUrl()

fun String?.toPhotoUrl(): String? = toServerUrl()

fun String?.formatPhotoUrl(): String? = toServerUrl()

@JvmName("formatPhotoUrlOf")
fun formatPhotoUrl(url: String?): String? = url.toServerUrl()

fun String?.resolveProfileUrl(): String? = toServerUrl()

fun String?.resolveImageUrl(): String? = toServerUrl()

fun resolvePhotoUrl(url: String?): String? = url.toServerUrl()

fun getProfileImageUrl(url: String?): String? = url.toServerUrl()
