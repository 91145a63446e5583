/*
 * Pairs portrait and landscape with Android Surface rotation constants.
 */
package com.zoho.apptics.core.device

import android.view.Surface

enum class DeviceOrientations(val value: Int) {
    PORTRAIT(Surface.ROTATION_0), LANDSCAPE(Surface.ROTATION_90)
}
