/*
 * Top-level functions that forward each call to a property or extension of the same meaning, so
 * plain calls can reach configuration, device details, JWT building and RSA encryption. Each body
 * is a single forward and adds no logic of its own.
 */
package com.zoho.apptics.core

import android.content.Context

/*
 * Function forms of the configuration and device properties in UtilsKt, under the names the SDK
 * calls them by (getAppticsSecret(), getAppticsAppKey(context) ...).
 */

internal fun getAppticsDataProcessor(): AppticsDataProcessor = dataProcessorLazy.value

/**
 * The receiver is not used; both forms read the same Lazy, so the processor is built once, on
 * whichever of the two is called first.
 */
internal fun Context.getAppticsDataProcessor(): AppticsDataProcessor = dataProcessorLazy.value

fun getAppticsSecret(): String = appticsSecret

fun getAppticsAccountId(): String = appticsAccountId

fun getAppticsAppKey(context: Context): String = context.appticsAppKey

fun getDeviceModelName(): String = deviceModelName

fun getTotalStorage(): String = totalStorage

/**
 * safeDbCall with the database as receiver: safeDbCall(appticsDB) { userDao().updateUser(user) }.
 */
internal suspend fun <T> safeDbCall(wrapper: AppticsDBWrapper, block: suspend AppticsDB.() -> T): T? =
    wrapper.safeDbCall { it.block() }

fun getCarrierName(context: Context): String = context.carrierName

fun getTotalMemory(context: Context): String = context.totalMemory

fun getBatteryLevel(context: Context): Int = context.batteryLevel

fun getAppVersionName(context: Context): String = context.appVersionName

fun getLanguageCode(context: Context): String = context.languageCode

internal fun getDeviceType(context: Context): com.zoho.apptics.core.device.DeviceType = context.deviceType

internal fun getAppticsPlatformName(context: Context): String = context.getAppticsPlatformName()

internal fun buildGzipJwt(context: Context, payLoad: String): String = context.buildGzipJwt(payLoad)

internal fun rsaEncrypt(context: Context, plainText: String): String = context.rsaEncrypt(plainText)

internal fun generateJwt(context: Context, payLoad: String): String = context.generateJwt(payLoad)

internal fun isNetworkConnected(context: Context): Boolean = context.isNetworkConnected()
