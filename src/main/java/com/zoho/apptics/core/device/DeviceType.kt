/*
 * Lists device categories, each with its own label string.
 */
package com.zoho.apptics.core.device

internal enum class DeviceType(val label: String) {
    PHONE("phone"), TAB("tablet"),
    TV("Android TV"), CHROMEBOOK("Chromebook"), FOLDABLE("Foldables")
}
