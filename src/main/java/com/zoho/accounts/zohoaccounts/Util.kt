/*
 * Collects stateless helpers for the accounts SDK: app version lookup, query-string parsing,
 * mapping exceptions and messages to IAMErrorCodes, building request headers, deciding on the
 * privacy-policy prompt, rooted-device detection with its warning dialog, token expiry and
 * encryption. getAuthHeaders builds on getDefaultHeaders, which in turn calls generateMdmToken and
 * DeviceIDHelper, so every authorized request carries the device id and, when configured, an MDM
 * token. isRootedDeviceBlocked chains the private root checks and then consults a stored approval
 * flag. The error helpers write a trace onto the shared enum constant they return, so the trace
 * holds the latest cause recorded for that code.
 */
package com.zoho.accounts.zohoaccounts

import android.accounts.Account
import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.zoho.accounts.zohoaccounts.constants.DeviceRestrictionConstants
import com.zoho.accounts.zohoaccounts.constants.IAMConstants
import com.zoho.accounts.zohoaccounts.listener.RootedDeviceDialogListener
import com.zoho.accounts.zohoaccounts.utils.RootDetectionUtil
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONException
import org.json.JSONObject

object Util {

    @JvmStatic
    fun getAppVersionName(context: Context): String? {
        // Returns an empty string when the package cannot be found, but passes through whatever
        // versionName holds otherwise, which may be null.
        val responseString: String?
        val manager: PackageManager = context.packageManager
        try {
            val info: PackageInfo = manager.getPackageInfo(context.packageName, 0)
            responseString = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
        return responseString
    }

    @JvmStatic
    fun getAppVersionCode(context: Context): Int {
        val manager: PackageManager = context.packageManager
        try {
            val info: PackageInfo = manager.getPackageInfo(context.packageName, 0)
            return info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Reached only when the package lookup fails, so 0 means no version could be read.
        return 0
    }

    @JvmStatic
    fun parseQueryString(query: String?): HashMap<String, String> {
        val parts: HashMap<String, String> = HashMap()
        // A null, empty or whitespace-only query yields an empty map rather than an error.
        if (null == query || query.trim { it <= ' ' }.isEmpty()) {
            return parts
        }
        for (param in query.split("&".toRegex()).toTypedArray()) {
            // Only exact key=value pairs are kept, and values are not URL-decoded: "a=1" gives
            // a->1, "b=" splits to ["b"] and is skipped, "c=2=3" has three parts and is skipped. A
            // repeated key keeps its last value.
            val paramKeyValPair = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (paramKeyValPair.size == 2) {
                parts[paramKeyValPair[0]] = paramKeyValPair[1]
            }
        }
        return parts
    }

    @JvmStatic
    fun isOneAuthApp(context: Context): Boolean {
        return "com.zoho.accounts.oneauth" == context.packageName
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        return Looper.getMainLooper().isCurrentThread
    }

    @JvmStatic
    fun getDeviceIdAccount(context: Context): Account? {
        try {
            val accountManager: AccountManager = AccountManager.get(context)
            val accounts: Array<Account> =
                accountManager.getAccountsByType(IAMConstants.DEVICE_ID_ACC_TYPE)
            // Returns the first account of the device-id type, or null when none exist or the
            // account lookup throws for any reason.
            if (accounts.isNotEmpty())
                return accounts[0]
            return null
        } catch (e: Exception) {
            return null
        }

    }

    @JvmStatic
    fun getErrorCodeFromException(v: Exception): IAMErrorCodes {
        for (enum in IAMErrorCodes.values()) {
            // An exception whose message equals an enum name, ignoring case, maps straight to that
            // code before any class-based fallback.
            if (enum.name.equals(v.message, ignoreCase = true)) {
                enum.trace = v
                return enum
            }
        }
        var errorCode = IAMErrorCodes.general_error
        // Compares exact classes, so subclasses of these exceptions fall through to general_error.
        if (v.javaClass == JSONException::class.java) {
            errorCode = IAMErrorCodes.invalid_json_response
        } else if (v.javaClass == NullPointerException::class.java) {
            errorCode = IAMErrorCodes.null_pointer_exception
        } else if (v.javaClass == IllegalStateException::class.java) {
            errorCode = IAMErrorCodes.illegal_State_Exception
        }
        // Writes the cause onto the returned enum constant, which is shared by every caller that
        // gets the same code.
        errorCode.trace = v
        return errorCode
    }

    @JvmStatic
    fun getErrorCodeFromMessage(message: String): IAMErrorCodes {
        var errorCode = IAMErrorCodes.general_error
        for (enum in IAMErrorCodes.values()) {
            // Matches either the enum name or its description, ignoring case; the first match
            // wins.
            if (enum.name.equals(message, ignoreCase = true) || enum.description.equals(
                    message,
                    ignoreCase = true
                )
            ) {
                errorCode = enum
                errorCode.trace = Throwable(message)
                break
            }
        }
        // With no match, general_error comes back and its trace is left as it was.
        return errorCode
    }

    @JvmStatic
    fun getNoUserError(message: String): IAMErrorCodes {
        var errorCode: IAMErrorCodes = IAMErrorCodes.no_user
        // Always returns no_user, with the message wrapped as the trace.
        errorCode.trace = Throwable(message)
        return errorCode
    }

    @JvmStatic
    fun getDefaultHeaders(context: Context): HashMap<String, String> {
        val headers: HashMap<String, String> = HashMap()
        val token = generateMdmToken()
        val deviceId = DeviceIDHelper.getDeviceId(context)
        // The MDM token header is added only when a token could be generated.
        if (token != null) {
            headers["X-MDM-Token"] = token
        }
        if (deviceId != null) {
            headers["X-Device-Id"] = deviceId
        } else {
            // X-Device-Id is always sent, with the literal NOT_CONFIGURED when no device id
            // exists.
            headers["X-Device-Id"] = "NOT_CONFIGURED"
        }
        return headers
    }

    @JvmStatic
    fun getAuthHeaders(context: Context, token: String): HashMap<String, String> {
        // Starts from the default headers, so the device id and any MDM token travel with the
        // bearer token.
        val headers: HashMap<String, String> = getDefaultHeaders(context)
        headers["Authorization"] = "Zoho-oauthtoken $token"
        return headers
    }

    @JvmStatic
    fun shouldShowPrivacyPolicy(context: Context): Boolean {
        val privacyPolicySupport: Int = IAMConfig.instance.privacyPolicySupport
        // Support mode 2 never shows the policy from here
        if (privacyPolicySupport == 2) {
            return false
        }
        IAMOAuth2SDK.getInstance(context) as IAMOAuth2SDKImpl
        // Mode 1 always applies, mode 3 asks the SDK instance
        val isPolicyApplicable = when (IAMConfig.instance.privacyPolicySupport) {
            1 -> true
            3 -> IAMOAuth2SDK.getInstance(context).isPrivacyPolicyRequired()
            else -> false
        }
        // The preference flag defaults to false, so an applicable policy is shown until that flag
        // is stored as true; for example mode 1 with no flag returns true.
        return isPolicyApplicable &&
                !PreferenceHelper.getSharedPreferences(context)
            .getBoolean(IAMConstants.PREF_KEY_TO_NOTIFY_PRIVACY_POLICY, false)
    }

    @JvmStatic
    fun isRootedDeviceBlocked(context: Context): Boolean {
        // Checks stop at the first one that reports a rooted device
        val isDeviceRooted: Boolean =
            findBinary("su") || findBinary("magisk") || hasInsecureProps() ||
                    hasWritableRootPath() || hasTestKeysBuild() || isSuFoundByWhich()

        // A rooted device is blocked only while the user has not approved continuing, so a stored
        // true approval lets even a rooted device through.
        if (isDeviceRooted && !PreferenceHelper.getSharedPreferences(context)
                .getBoolean(IAMConstants.PREF_KEY_TO_CHECK_ROOT_ACCESS, false)
        ) {
            return true
        }

        return false
    }

    private fun findBinary(binary: String): Boolean {
        return RootDetectionUtil.isFilePresentInPath(binary)
    }

    // Looks for debuggable or insecure values in the getprop output
    private fun hasInsecureProps(): Boolean {
        val propMch: HashMap<String, String> = hashMapOf("ro.debuggable" to "1", "ro.secure" to "0")
        var propFlag = false
        val props: Array<String>? = RootDetectionUtil.runCommand("getprop")
        if (props != null) {
            for (line in props) {
                for (item in propMch.keys) {
                    // A getprop line such as "[ro.secure]: [0]" contains both the key and the
                    // bracketed value and sets the flag; the scan keeps going through all lines.
                    if (line.contains(item) && line.contains("[${propMch[item]}]")) {
                        propFlag = true
                    }
                }
            }
        }
        return propFlag
    }

    // Looks for root paths that are mounted read-write
    private fun hasWritableRootPath(): Boolean {
        var mountFlag = false
        val mounts: Array<String>? = RootDetectionUtil.runCommand("mount")
        if (mounts != null) {
            for (line in mounts) {
                // Expects lines like "/dev/block/x on /system type ext4 (rw,seclabel)", where
                // token 2 is the mount point and token 5 the options; lines with fewer than six
                // tokens are skipped.
                val token: Array<String> =
                    line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                if (token.size >= 6) {
                    val mountPoint = token[2]
                    var mountOptions = token[5]
                    for (rootPath in DeviceRestrictionConstants.ROOT_PATH_LIST) {
                        // For a mount point under a listed root path, "(rw,seclabel)" becomes
                        // "rw,seclabel" and the "rw" option sets the flag.
                        if (mountPoint.startsWith(rootPath)) {
                            mountOptions = mountOptions.replace("(", "").replace(")", "")
                            val options: Array<String> =
                                mountOptions.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                            for (option in options) {
                                if (option.startsWith("rw")) {
                                    mountFlag = true
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        return mountFlag
    }

    private fun hasTestKeysBuild(): Boolean {
        val buildTags = Build.TAGS
        // Build.TAGS is null-checked, and a build is flagged only when its tags contain test-keys.
        return buildTags != null && buildTags.contains("test-keys")
    }

    private fun isSuFoundByWhich(): Boolean {
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec("which su")
            // Any output line from `which su` counts as su being present; any failure to run the
            // command counts as absent.
            return BufferedReader(InputStreamReader(process.inputStream)).readLine() != null
        } catch (e: Throwable) {
            return false
        } finally {
            // Destroys the process in every path so that no child process is left running.
            process?.destroy()
        }
    }

    @JvmStatic
    fun showRootedDeviceDialog(context: Context, rootedDeviceDialogListener: RootedDeviceDialogListener) {
        // The context must be an AppCompatActivity, otherwise this cast throws before any dialog
        // is built.
        context as AppCompatActivity
        val builder = AlertDialog.Builder(context)
        builder.setMessage(context.getString(R.string.root_access_security_risk_warning))

        builder.setTitle(context.getString(R.string.root_access_dialog_security_warning_title))
        builder.setMessage(context.getString(R.string.root_access_security_risk_warning))
        // Approve calls onContinue and cancel calls onCancel; any stored approval is left to the
        // listener.
        builder.setPositiveButton(
            context.getString(R.string.root_access_explanation_approve_text),
            { _, _ -> rootedDeviceDialogListener.onContinue() }
        )
        builder.setNegativeButton(
            context.getString(R.string.cancel),
            { _, _ -> rootedDeviceDialogListener.onCancel() }
        )

        builder.show()
    }

    @JvmStatic
    fun isTokenExpired(iamToken: IAMToken?): Boolean {
        // Only a token with OK status can be expired; a null or failed token reports false.
        if (iamToken != null && iamToken.status == IAMErrorCodes.OK) {
            val currentTime: Long = System.currentTimeMillis()
            // expiryTime is compared with epoch milliseconds, and a token whose expiry equals the
            // current time still counts as valid.
            if (iamToken.expiryTime < currentTime) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun generateMdmToken(): String? {
        val mdmTokenPublicKey = IAMConfig.instance.mdmTokenPublicKey ?: return null
        try {
            // The configured key must read "id:algorithm:modulus"; with fewer than three parts the
            // indexing throws and the catch returns null.
            val keyString = mdmTokenPublicKey.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val publicKeyModulusValue = keyString[2]
            val publicKeyId = keyString[0]
            val publicKeyAlgorithm = keyString[1]
            // Validity spans five minutes either side of now in epoch seconds: at 1,000,000 s, nbf
            // is 999,700 and exp is 1,000,300.
            val payload =
                JSONObject().put("nbf", System.currentTimeMillis() / 1000L - 5 * 60).put(
                    "exp",
                    System.currentTimeMillis() / 1000L +  5 * 60
                )

            // Produces "mdmtoken-" + "id:algorithm:" followed by the payload encrypted with the
            // modulus.
            return IAMConstants.MDM_TOKEN_PREFIX + "$publicKeyId:$publicKeyAlgorithm:" + CryptoUtil.encryptWithPublicKey(
                payload.toString().toByteArray(),
                publicKeyModulusValue
            )
        } catch (e: Exception) {
            return null
        }
    }

    @JvmStatic
    fun encryptText(context: Context, message: String): String? {
        try {
            // Generates a key pair on first use, when no public key is stored yet, before
            // encrypting.
            if (PreferenceHelper.getString(context, IAMConstants.PUBLIC_KEY) == null) {
                CryptoUtil.generateKeys(context)
            }
            return CryptoUtil.encrypt(context, message, true)
        } catch (e: Exception) {
            // Any failure during key generation or encryption yields null instead of throwing.
            return null
        }

    }

    @JvmStatic
    fun isWeChatSdkAvailable(): Boolean {
        try {
            // The WeChat SDK counts as available when its API class can be loaded from the
            // classpath.
            Class.forName(IAMConstants.WE_CHAT_AUTH_CLASSNAME)
            return true
        } catch (e: ClassNotFoundException) {
            return false
        }
    }
}
