/*
 * Holds one device row for Room: the constructor properties carry the reported values and the
 * server's ids as nullable strings, while the body properties start at fixed defaults and are set
 * after construction. The read-only getters turn each nullable id into an empty string, so callers
 * get a String. toJsonObject, and its alias getMetaJson, packs the reported values plus os and
 * deviceid into a new JSONObject on each call.
 */
package com.zoho.apptics.core.device

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.json.JSONObject

/**
 * This install as the server knows it: what the device reports (model, type, versions, sizes) and
 * the ids the server answered with on registration (appticsAppVersionId, appticsApid,
 * appticsMapId, deviceId ...). The column order is the one DeviceInsertionAdapter binds.
 */
@Entity
class AppticsDeviceInfo(
    var uuid: String?,
    var model: String?,
    var deviceType: String?,
    var appVersionName: String?,
    var appVersionCode: String?,
    var serviceProvider: String?,
    var timeZone: String?,
    var ram: String?,
    var rom: String?,
    var osVersion: String?,
    var screenWidth: String?,
    var screenHeight: String?,
    var appticsAppVersionId: String?,
    var appticsAppReleaseVersionId: String?,
    var appticsPlatformId: String?,
    var appticsFrameworkId: String?,
    var appticsAaid: String?,
    var appticsApid: String?,
    var appticsMapId: String?,
    var appticsRsaKey: String?
) {
    /**
     * Zero before insertion lets Room assign the next row id, and the stored row then carries the
     * generated value.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0
    var isDirty: Boolean = false
    var isAnonDirty: Boolean = false
    var isValid: Boolean = true
    var deviceTypeId: Long = 0
    var timeZoneId: Long = 0
    var modelId: Long = 0
    var deviceId: String = ""
    var anonymousId: String = ""
    var osVersionId: Long = 0
    var flagTime: Long = 0
    /**
     * Starts as "android" and is sent under the os key by toJsonObject.
     */
    var os: String = "android"

    /**
     * Gives "" when the server has sent no app version id: appticsAppVersionId = null reads as "".
     */
    val appVersionId: String
        get() = appticsAppVersionId ?: ""

    val frameworkId: String
        get() = appticsFrameworkId ?: ""

    val mapId: String
        get() = appticsMapId ?: ""

    val apId: String
        get() = appticsApid ?: ""

    /**
     * apid and apId return the same value.
     */
    val apid: String
        get() = apId

    val anonDeviceId: String
        get() = anonymousId

    /**
     * The device block sent with engagements, crashes and feedback.
     */
    fun toJsonObject(): JSONObject? {
        // JSONObject.put with a null value removes the key, so a device whose model is null sends
        // no model key.
        return JSONObject().apply {
            put("uuid", uuid)
            put("model", model)
            put("devicetype", deviceType)
            put("appversion", appVersionName)
            put("appversioncode", appVersionCode)
            put("serviceprovider", serviceProvider)
            put("timezone", timeZone)
            put("ram", ram)
            put("rom", rom)
            put("osversion", osVersion)
            put("screenwidth", screenWidth)
            put("screenheight", screenHeight)
            put("os", os)
            put("deviceid", deviceId)
        }
    }

    fun getMetaJson(): JSONObject? = toJsonObject()

    /**
     * Lists only rowId, uuid, deviceId and model.
     */
    override fun toString(): String {
        return "AppticsDeviceInfo(rowId=$rowId, uuid=$uuid, deviceId=$deviceId, model=$model)"
    }
}
