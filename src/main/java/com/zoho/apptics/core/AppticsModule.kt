package com.zoho.apptics.core

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.device.DeviceOrientations
import com.zoho.apptics.core.device.DeviceOrientations.LANDSCAPE
import com.zoho.apptics.core.device.DeviceOrientations.PORTRAIT
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.di.AppticsCoreGraph.appContext
import com.zoho.apptics.core.di.AppticsCoreGraph.appticsANRManager
import com.zoho.apptics.core.di.AppticsCoreGraph.appticsEngagementManager
import com.zoho.apptics.core.di.AppticsCoreGraph.appticsExceptionManager
import com.zoho.apptics.core.di.AppticsCoreGraph.appticsFeedbackManager
import com.zoho.apptics.core.di.AppticsCoreGraph.appticsPushManager
import com.zoho.apptics.core.di.AppticsCoreGraph.remoteLogsManager as appticsRemoteLogsManager
import com.zoho.apptics.core.di.AppticsCoreGraph.corePreference
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.ANRManager
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.lifecycle.ActivityLifeCycleListener
import com.zoho.apptics.core.lifecycle.AppLifeCycleListener
import com.zoho.apptics.core.lifecycle.FragmentLifeCycleListener
import com.zoho.apptics.core.remotelogging.RemoteLogsManager
import com.zoho.apptics.pns.ZANotificationIdReceiver

import java.util.concurrent.TimeUnit
import okhttp3.RequestBody
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.sync.Mutex

/**
 * Represents the base class for all Apptics features, such as Analytics, Push Notification, Feedback, etc.
 * This abstract class provides a common structure and core functionality that all Apptics modules must adhere to.
 */
abstract class AppticsModule {


    /**
     * Each manager is resolved from the core graph only on first access, so a module can be
     * constructed before the graph's dependencies are ready.
     */
    internal val engagementManager: Lazy<EngagementManager> = lazy { appticsEngagementManager }
    internal val anrManager: Lazy<ANRManager> = lazy { appticsANRManager }
    internal val exceptionManager: Lazy<ExceptionManager> = lazy { appticsExceptionManager }
    internal val feedbackManager: Lazy<IZAFeedbackManager> = lazy { appticsFeedbackManager }
    internal val notificationIdReceiver: Lazy<ZANotificationIdReceiver> = lazy { appticsPushManager }
    internal val remoteLogsManager: Lazy<RemoteLogsManager> = lazy { appticsRemoteLogsManager }

    /**
     * The type of the Apptics module.
     */
    abstract val module: Modules

    /**
     * Life Cycle Listener for the Feature Module.
     */
    // Nullable: a module may observe none (Apptics registers them with ?.let).
    abstract val appLifeCycleListener: AppLifeCycleListener?

    /**
     * Life Cycle Listener for the Feature Module.
     */
    abstract val activityLifeCycleListener: ActivityLifeCycleListener?

    /**
     * Nullable, so a module may decline to observe fragment lifecycles.
     */
    abstract val fragmentLifeCycleListener: FragmentLifeCycleListener?

    private var preferences: SharedPreferences? = null

    /**
     * Initializes the module. This method should be called before using any other [AppticsModule] methods.
     * Calling any other [AppticsModule]methods without initializing the module first may result in unexpected behavior.
     */
    abstract fun initialize()

    /**
     * Enum representing different modules in Apptics.
     *
     * @property featureId The identifier for the feature associated with items present in this module.
     * A value of -1 indicates the module has no feature identifier.
     *
     * @property featureName The name of feature associated with items present in this module.
     * An empty string means the module has no feature name.
     */

    enum class Modules(val featureId: Int, val featureName: String) {
        // Entries with -1 and an empty name have no feature identifier; getModuleId still returns
        // -1 for them when registered, which differs from the null returned for an unregistered
        // module.
        ANALYTICS(-1, ""),
        CRASH_TRACKER(-1, ""),
        IN_APP_FEEDBACK(-1, ""),
        IN_APP_UPDATE(3, "appupdate"),
        IN_APP_RATING(1, "rateus"),
        REMOTE_CONFIG(2, "remoteconfig"),
        CROSS_PROMOTION(7, "crosspromo"),
        LOGGER(-1,""),
        PUSH_NOTIFICATION(-1,"")
    }

    /**
     * Compares the current [AppticsModule] object with the specified object and checks if they are equal.
     * The equality is determined based on the `module` property of the [AppticsModule] objects.
     *
     * @param other The object to compare with the current [AppticsModule] object.
     * @return `true` if the specified object is an [AppticsModule] and their `module` properties are equal,
     *         otherwise returns `false`.
     */
    override fun equals(other: Any?): Boolean {
        // Two instances of the same module type compare equal, so registeredModules, a set, holds
        // at most one instance per Modules value.
        return other != null && other is AppticsModule && other.module == this.module
    }

    /**
     * Must stay consistent with equals, or the set of registered modules could keep duplicates of
     * one module type.
     */
    override fun hashCode(): Int {
        return this.module.hashCode()
    }


    companion object {

        /**
         * These counters and flags are plain shared fields with no synchronization of their own;
         * concurrent writers must coordinate, for example through mutex.
         */
        internal var sessionCount = 0
        internal var lastActiveTime = 0L
        internal var activityCount = 0
        internal var crashCount = 0
        internal val registeredModules = mutableSetOf<AppticsModule>()
        /**
         * AtomicBoolean lets a compare-and-set admit exactly one initializing caller even across
         * threads.
         */
        internal val isInitialized = AtomicBoolean(false)
        /**
         * pendingEvents and pendingRequests are plain mutable lists that are not thread-safe.
         */
        internal val pendingEvents = mutableListOf<AppticsEvent>()
        internal val pendingRequests = mutableListOf<Pair<RequestBody, Modules>>()
        /**
         * -1 means no activity or fragment is currently tracked.
         */
        internal var currentActivityId: Int = -1
        internal var currentFragmentId: Int = -1
        internal var isAppInForeground = false
        internal val mutex = Mutex()
        private val listeners = mutableListOf<OnEventAddedStatusListener>()

        /** Listeners of the loaded modules; LifeCycleDispatcher calls them. */
        internal val appLifeCycleListeners = mutableListOf<AppLifeCycleListener>()
        internal val activityLifeCycleListeners = mutableListOf<ActivityLifeCycleListener>()
        internal val fragmentLifeCycleListeners = mutableListOf<FragmentLifeCycleListener>()

        /**
         * Theme of the SDK's screens (themeResId) and of its dialogs (dialogTheme); the app sets both before
         * Apptics starts. 0 keeps the activity's own theme.
         */
        var themeResId: Int = 0
        var dialogTheme: Int = 0

        internal val themeRes: Int
            get() = themeResId

        // JvmName: the getter of registeredModules has this function's JVM name.
        @JvmName("registeredModulesSet")
        internal fun getRegisteredModules(): Set<AppticsModule> = registeredModules

        /** The activity on top of the app, or null when none is resumed. */
        internal fun currentActivity(): android.app.Activity? =
            AppticsCoreGraph.appticsLifeCycleDispatcher.getTopActivity()
        /**
         * Checks if error tracking is enabled.
         *
         * @return true if error tracking is enabled, false otherwise.
         */
        fun isErrorTrackingEnabled() = corePreference.getBoolean("error_tracking_status", true)

        /**
         * Checks if an [AppticsModule] is registered in the Apptics SDK.
         *
         * @param module The module to check for registration.
         * @return The feature ID associated with the registered module, or `null` if the module is not registered.
         */
        internal fun getModuleId(module: Modules): Int? {
            // Currently a no-op, kept so a check runs before every lookup.
            checkRegisteredModules()
            // This local shadows the parameter; the lambda compares against the Modules argument,
            // and the result is the registered instance or null.
            val module = registeredModules.firstOrNull {
                it.module == module
            }
            return if (module != null) {
                module.module.featureId
            } else {
                null
            }
        }

        /**
         * Retrieves the current network connection type.
         *
         * @return A string representing the network type: "Unknown", "2G", "3G", "4G", or "5G".
         */
        internal fun getNetworkType(): String {
            // Stays "Unknown" when there is no active network, when it is not mobile, when the
            // subtype is unlisted, or when any exception is thrown.
            var networkType = "Unknown"
            try {
                val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = cm.activeNetworkInfo
                // Only a connected mobile network is classified; Wi-Fi and other transports report
                // "Unknown".
                if (network != null && network.isConnected && network.type == ConnectivityManager.TYPE_MOBILE) {
                    when (network.subtype) {
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_IDEN -> networkType = "2G"

                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_EVDO_0,
                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_UMTS -> networkType = "3G"

                        // IWLAN is counted as 4G here.
                        TelephonyManager.NETWORK_TYPE_LTE,
                        TelephonyManager.NETWORK_TYPE_IWLAN -> networkType = "4G"
                        TelephonyManager.NETWORK_TYPE_NR -> networkType = "5G"
                    }
                }
            } catch (e: Exception) {
            }
            return networkType
        }

        /**
         * Checks the current network connectivity status.
         *
         * @return An integer indicating the network status:
         *         `0` for a connected state,
         *         `-1` for no network connectivity, or
         *         `0` for other states.
         */
        internal fun getNetworkStatus(): Int {
            // Starts at 0, so a thrown exception yields 0, the same value as connected.
            var status = 0
            try {
                val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = cm.activeNetworkInfo
                // Every connected transport maps to 0; only the absence of a connected network
                // gives -1.
                status = if (network != null && network.isConnected) {
                    when (network.type) {
                        ConnectivityManager.TYPE_WIFI -> 0
                        ConnectivityManager.TYPE_MOBILE -> 0
                        else -> 0
                    }
                } else {
                    -1
                }
            } catch (e: Exception) {
            }
            return status
        }

        /**
         * Retrieves the current orientation of the device.
         *
         * @return A [DeviceOrientations] value indicating the device's orientation, either portrait or landscape.
         */
        internal fun getDeviceOrientation(): DeviceOrientations {
            val screenConfiguration = appContext.resources.configuration
            // Any orientation other than portrait, including undefined, is reported as landscape.
            return if (screenConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                PORTRAIT
            } else {
                LANDSCAPE
            }
        }

        /**
         * Checks the version archived fetched from configuration.
         *
         * @return True if the version is archived.
         */
        internal fun isVersionArchived(): Boolean {
            // Defaults to false when the flag has never been stored.
            return corePreference.getBoolean("is_version_archived", false)
        }

        /**
         * Hook for verifying the registered Apptics modules; currently performs no checks.
         *
         */
        internal fun checkRegisteredModules() {
        }


        /**
         * Schedules a one-time work request to synchronize Apptics statistics in the background.
         *
         * The sync process will only proceed if there is an active network connection. The work is
         * scheduled with an initial delay of 5 minutes, after which it's eligible to run.
         */
        fun scheduleStatsSync() {
            // Only IllegalStateException is caught, which WorkManager.getInstance throws when
            // WorkManager has not been initialized; any other exception propagates to the caller.
            try {
                // The work runs only while the battery is not low and a network is connected.
                val constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                // Retries back off exponentially starting from 60 minutes, and the first attempt
                // waits at least 5 minutes.
                val syncWork = OneTimeWorkRequestBuilder<StatsSyncWorker>()
                    .setConstraints(constraints)
                    .setInitialDelay(5, TimeUnit.MINUTES)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        60,
                        TimeUnit.MINUTES
                    )
                    .addTag("AppticsStatsSync")
                    .build()

                val workManager = WorkManager.getInstance(appContext)
                // KEEP leaves any already enqueued or running "AppticsStatsSync" untouched, so
                // repeated calls do not stack or reset the 5-minute delay.
                workManager.enqueueUniqueWork("AppticsStatsSync", ExistingWorkPolicy.KEEP, syncWork)
            } catch (e: IllegalStateException) {
                DebugLogger.error("AppticsModule", e)
            }
        }
    }

    /**
     * Retrieves or creates a SharedPreferences instance with the specified file name.
     * @param fileName The name of the file to store preferences in.
     * @return A SharedPreferences instance.
     */
    internal fun getSharedPreferences(fileName: String): SharedPreferences {
        // Caches the first instance: a later call with a different fileName still returns the
        // preferences opened by the first call.
        if (preferences == null) {
            preferences = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        }
        return preferences!!
    }
}

/**
 * An interface that defines a listener for events added status.
 * Modules in Apptics can implement this interface to listen for event addition completion.
 */
interface OnEventAddedStatusListener {
    /**
     * Invoked after an event has been added.
     */
    fun onEventAdded()
}
