package com.zoho.apptics.core

import android.content.Context
import com.zoho.apptics.core.device.DeviceType

/*
 * Extension-function forms of the device properties in UtilsKt, under the names the device
 * manager calls them by (context.getCarrierName() ...).
 */

fun Context.getCarrierName(): String = carrierName

fun Context.getTotalMemory(): String = totalMemory

fun Context.getBatteryLevel(): Int = batteryLevel

fun Context.getAppVersionName(): String = appVersionName

fun Context.getAppticsAppKey(): String = appticsAppKey

internal fun Context.getDeviceType(): DeviceType = deviceType
