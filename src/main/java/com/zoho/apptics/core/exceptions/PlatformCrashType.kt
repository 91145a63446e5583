/*
 * Enumerates three crash kinds: native, JavaScript and Flutter platform crashes.
 */
package com.zoho.apptics.core.exceptions

enum class PlatformCrashType {
    NATIVE_CRASH,
    JS_CRASH,
    FLUTTER_CRASH
}
