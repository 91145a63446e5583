/*
 * Gathers device, app and environment facts as display strings, and wraps the crypto, signing and
 * database helpers used elsewhere in the package. Every key, secret, account id and platform name
 * comes from one shared AppticsDataProcessor, built once by dataProcessorLazy and reached through
 * appticsDataProcessor. The RSA, HMAC and JWT helpers each read their key material from that
 * processor on every call. buildGzipJwt depends on hmacSha256, and the memory and storage getters
 * both format their sizes through formatBytes.
 */
package com.zoho.apptics.core

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.Base64
import androidx.core.os.LocaleListCompat
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.device.DeviceType
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.pow

/**
 * Picks the largest 1024-based unit whose value is at least 1 and prints up to two decimals with a
 * US dot separator. For example, 1536 bytes gives 1.5 in KB but under 1 in MB, so the result is
 * "1.5 KB". Values under 1024 fall through to "B".
 */
private fun formatBytes(bytes: Double): String {
    val format = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

    val bytesInKB = bytes / 1024
    val bytesInMB = bytes / 1024.0.pow(2.0)
    val bytesInGB = bytes / 1024.0.pow(3.0)
    val bytesInTB = bytes / 1024.0.pow(4.0)

    return when {
        bytesInTB >= 1 -> "${format.format(bytesInTB)} TB"
        bytesInGB >= 1 -> "${format.format(bytesInGB)} GB"
        bytesInMB >= 1 -> "${format.format(bytesInMB)} MB"
        bytesInKB >= 1 -> "${format.format(bytesInKB)} KB"
        else -> "${format.format(bytes)} B"
    }
}

/**
 * Builds AppticsResourceProcessor by reflection through its no-argument constructor on first
 * access, then reuses that one instance for every getter here; any failure to construct it is
 * thrown at that first access.
 */
internal val dataProcessorLazy = lazy {
    AppticsResourceProcessor::class.java.newInstance() as AppticsDataProcessor
}

/**
 * The checks run in a fixed order and the first match wins. A Chromebook or foldable with a large
 * screen still reports CHROMEBOOK or FOLDABLE, and only devices that match neither of those or TV
 * are sorted into TAB or PHONE by screen size.
 */
internal val Context.deviceType: DeviceType
    get() {
        return if (packageManager.hasSystemFeature("org.chromium.arc") || packageManager.hasSystemFeature("org.chromium.arc.device_management")) {
            DeviceType.CHROMEBOOK
        } else {
            // The hinge-angle sensor feature is only checked on API 30 and above; older foldables
            // fall through to the later checks.
            if (Build.VERSION.SDK_INT >= 30 && packageManager.hasSystemFeature("android.hardware.sensor.hinge_angle")) {
                return DeviceType.FOLDABLE
            }

            val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

            if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                return DeviceType.TV
            }

            // Only the size bits of screenLayout are compared, so the long/short and
            // layout-direction bits do not affect the result.
            val isLargeLayout = (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
            val isXLargeLayout = (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE

            return if (isLargeLayout || isXLargeLayout) {
                DeviceType.TAB
            } else {
                DeviceType.PHONE
            }
        }
    }

val Context.carrierName: String
    get() {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Gives an empty string when the operator name is null, and strips surrounding whitespace
        // otherwise.
        return telephonyManager.networkOperatorName?.trim() ?: ""
    }

val Context.batteryLevel: Int
    get() {
        // A null receiver returns the current sticky battery broadcast without registering
        // anything, so nothing has to be unregistered later.
        val batteryStatus: Intent? = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return batteryStatus?.let { intent ->
            val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            // The level is scaled to a percentage, so level 3 on scale 5 gives 300 / 5 = 60; with
            // no sticky intent the result is 0.
            val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            (level * 100) / scale
        } ?: 0
    }

val Context.totalMemory: String
    get() {
        val activityManger = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        // Fills memoryInfo in place; totalMem is the device's total RAM in bytes, not the memory
        // that is currently free.
        activityManger.getMemoryInfo(memoryInfo)
        val totalRamBytes: Long = memoryInfo.totalMem
        return formatBytes(totalRamBytes.toDouble())
    }

val totalStorage: String
    get() {
        // Reports the total capacity of the data partition, not its free space, formatted in
        // 1024-based units.
        val path = Environment.getDataDirectory()
        val statFs = StatFs(path.path)
        val totalStorageBytes = statFs.totalBytes
        return formatBytes(totalStorageBytes.toDouble())
    }

val Context.appVersionName: String
    get() {
        // Falls back to "-" when the package has no versionName.
        return packageManager.getPackageInfo(packageName, 0).versionName ?: "-"
    }

val Context.languageCode: String
    get() {
        val configuration: Configuration = resources.configuration
        val localeList = LocaleListCompat.wrap(configuration.getLocales())
        return if (localeList.isEmpty()) {
            "en"
        } else {
            // Returns the full Locale string of the first preferred locale, so it can include the
            // region, for example "en_US" rather than "en".
            localeList.get(0).toString()
        }
    }

val Context.appticsAppKey: String
    get() = appticsDataProcessor.getAppKey()

val appticsSecret: String
    get() = dataProcessorLazy.value.getSecret()

val appticsAccountId: String
    get() = dataProcessorLazy.value.getAccountId()

val deviceModelName: String
    get() {
        val manufacturerName = Build.MANUFACTURER
        val modelName = Build.MODEL

        // The check is case-sensitive: manufacturer "M" with model "Z9" gives "M Z9", while a
        // model that already contains "M" is returned alone.
        return if (!modelName.contains(manufacturerName)) {
            "$manufacturerName $modelName"
        } else {
            modelName
        }
    }

internal val Context.appticsDataProcessor: AppticsDataProcessor
    get() = dataProcessorLazy.value

/**
 * Any exception thrown while querying connectivity is reported as "not connected" instead of being
 * passed to the caller.
 */
internal fun Context.isNetworkConnected(): Boolean {
    return try {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        activeNetwork != null && activeNetwork.isConnected
    }catch (e: Exception){
        return false
    }
}

/**
 * True only when the app is built debuggable and the system property "debug.apptics.app" equals
 * this package name exactly.
 */
internal fun Context.isDebugViewEnabled(): Boolean {
    val isDebuggable =
        (0 != (packageManager.getApplicationInfo(packageName, ApplicationInfo.FLAG_DEBUGGABLE).flags and ApplicationInfo.FLAG_DEBUGGABLE))

    return isDebuggable && try {
        // SystemProperties is a hidden class and is reached through reflection; a missing class or
        // method, or a failed call, is logged and treated as disabled.
        val systemPropertyClass = Class.forName("android.os.SystemProperties")
        val get = systemPropertyClass.getDeclaredMethod("get", String::class.java)
        val debugViewPkg = get.invoke(null, "debug.apptics.app") as String
        debugViewPkg == packageName
    } catch (e: Exception) {
        DebugLogger.logError("Utils-isDebugViewEnabled", e)
        false
    }
}

/**
 * Errors from decoding, the key, the cipher or the padding are logged and turned into null, so
 * callers must handle a null result.
 */
internal fun Context.rsaDecrypt(encryptedText: String): String? {
    return try {
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        val keyFactory = KeyFactory.getInstance("RSA")
        // The processor's key is standard Base64 of an X.509 (SubjectPublicKeyInfo) encoding,
        // while the ciphertext uses the URL-safe alphabet.
        val keyBytes = Base64.decode(appticsDataProcessor.getPublicKey(), Base64.DEFAULT)
        val pubKey = keyFactory.generatePublic(X509EncodedKeySpec(keyBytes))
        cipher.init(Cipher.DECRYPT_MODE, pubKey)
        val encryptedBytes = Base64.decode(encryptedText, Base64.URL_SAFE or Base64.NO_WRAP)
        val decryptedBytes = cipher.doFinal(encryptedBytes)
        String(decryptedBytes, Charsets.UTF_8)
    } catch (e: Exception) {
        DebugLogger.logError("Utils-rsaDecrypt", e)
        null
    }
}

/**
 * Unlike rsaDecrypt, every failure here is thrown to the caller. The output is URL-safe Base64
 * with no line breaks.
 */
internal fun Context.rsaEncrypt(plainText: String): String {
    val bytes = plainText.toByteArray()
    val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
    val keyFactory = KeyFactory.getInstance("RSA")
    val keyBytes = Base64.decode(appticsDataProcessor.getPublicKey(), Base64.DEFAULT)
    val pubKey = keyFactory.generatePublic(X509EncodedKeySpec(keyBytes))
    cipher.init(Cipher.ENCRYPT_MODE, pubKey)
    val encryptedBytes = cipher.doFinal(bytes)
    return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP or Base64.URL_SAFE)
}

/**
 * Runs a DB operation inside a safe try/catch.
 * If [block] throws SQLiteCantOpenDatabaseException or IllegalStateException,
 * the exception is swallowed and null is returned.
 */
internal suspend fun <T> AppticsDBWrapper.safeDbCall(block: suspend (AppticsDB) -> T): T? {
    // Exceptions of any other type still reach the caller. When T is nullable, a null result does
    // not tell a swallowed failure apart from a block that returned null.
    return try {
        block(getInstance())
    } catch (e: SQLiteCantOpenDatabaseException) {
        null
    } catch (e: IllegalStateException) {
        null
    }
}
/**
 * The payload is carried as the JWT subject claim, with a fixed issuer of "apptics", and is signed
 * with HS256 using the processor's signing key as UTF-8 bytes.
 */
internal fun Context.generateJwt(payLoad: String): String {
    val strKey = appticsDataProcessor.getSigningKey().toByteArray(Charsets.UTF_8)
    val hmacKey = Keys.hmacShaKeyFor(strKey)

    return Jwts.builder()
        .setSubject(payLoad)
        .setIssuer("apptics")
        .signWith(hmacKey, io.jsonwebtoken.SignatureAlgorithm.HS256)
        .compact()
}

internal fun Context.buildGzipJwt(payLoad: String): String {
    // Builds an HS256 JWT by hand so that the payload segment can hold gzip-compressed bytes
    // instead of JSON.
    ByteArrayOutputStream().use { byteArrayOutputStream ->
        GZIPOutputStream(byteArrayOutputStream).use {
            it.write(payLoad.toByteArray())
            // The gzip stream must be finished before byteArrayOutputStream is read, otherwise the
            // trailer is missing and the payload segment is truncated.
            it.finish()
        }

        val headerJson = "{\"typ\":\"JWT\",\"alg\":\"HS256\"}"

        // JWT segments use unpadded base64url, which is why NO_PADDING is added to the URL-safe,
        // no-wrap flags.
        val headerEncoded = Base64.encodeToString(headerJson.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val payloadEncoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

        // The signature covers "header.payload" exactly as encoded above, using the same signing
        // key as generateJwt.
        val signEncoded = Base64.encodeToString(hmacSha256("$headerEncoded.$payloadEncoded"), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

        return "$headerEncoded.$payloadEncoded.$signEncoded"
    }
}

/**
 * Returns the raw 32-byte HMAC-SHA256 digest of the payload's UTF-8 bytes, keyed with the
 * processor's signing key; callers do their own encoding.
 */
internal fun Context.hmacSha256(payLoad: String): ByteArray {
    val mac = Mac.getInstance("HmacSHA256")
    val secretKeySpec = SecretKeySpec(appticsDataProcessor.getSigningKey().toByteArray(Charsets.UTF_8), "HmacSHA256")
    mac.init(secretKeySpec)
    return mac.doFinal(payLoad.toByteArray(Charsets.UTF_8))
}

internal fun Context.getAppticsPlatformName() : String{
    return appticsDataProcessor.getPlatformName()
}
