/*
 * Carries one device snapshot as a value: orientation, network, battery, edge status, RAM and
 * session start.
 */
package com.zoho.apptics.feedback

import com.zoho.apptics.core.device.DeviceOrientations

data class IZADeviceMetaInfo(val orientation: DeviceOrientations, val networkStatus: Int, val batteryLevel: Int, val edgeStatus: String, val totalRam: String, val sessionStartTime: Long)
