/*
 * Starts the SDK. It records the application context and loads each optional module by class name,
 * skipping any that are absent. It then runs the core setup once and initializes every registered
 * module. Loading adds each module's lifecycle listeners to shared lists on AppticsModule. flush
 * starts the syncing of pending analytics, logs, crash data and tracking state in parallel on a
 * background dispatcher.
 */
package com.zoho.apptics.common

import android.app.Application
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.getAppticsDataProcessor
import com.zoho.apptics.core.di.AppticsCoreGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object Apptics {

    fun initialize(application: Application) {
        AppticsCoreGraph.appContext=application
        // Each enum value maps to a fixed class name; a class not on the classpath fails inside
        // loadModule and is only logged.
        for(module in AppticsModule.Modules.values()) {
            when(module){
                AppticsModule.Modules.IN_APP_UPDATE -> loadModule("com.zoho.apptics.appupdates.AppUpdateModuleImpl" )
                AppticsModule.Modules.CRASH_TRACKER -> loadModule("com.zoho.apptics.crash.AppticsCrashTracker" )
                AppticsModule.Modules.IN_APP_RATING -> loadModule("com.zoho.apptics.rateus.AppticsInAppRatings" )
                AppticsModule.Modules.ANALYTICS -> loadModule("com.zoho.apptics.analytics.AnalyticsModuleImpl" )
                AppticsModule.Modules.IN_APP_FEEDBACK -> loadModule("com.zoho.apptics.feedback.AppticsFeedbackModuleImpl" )
                AppticsModule.Modules.REMOTE_CONFIG -> loadModule("com.zoho.apptics.remoteconfig.RemoteConfigModuleImpl" )
                AppticsModule.Modules.CROSS_PROMOTION -> loadModule("com.zoho.apptics.crosspromotion.AppticsCrossPromotion" )
                AppticsModule.Modules.PUSH_NOTIFICATION -> loadModule("com.zoho.apptics.pns.AppticsPushNotification" )
                AppticsModule.Modules.LOGGER -> loadModule("com.zoho.apptics.logger.AppticsLoggerModuleImpl" )
            }

        }
        for(module in AppticsModule.registeredModules){
            // getAndSet lets the core setup below run only on the first pass, even if initialize
            // is called again; with no registered modules it never runs.
            if (!AppticsModule.isInitialized.getAndSet(true)) {
                AppticsModule.lastActiveTime=System.currentTimeMillis()
                // activityCount starts at zero.
                AppticsModule.activityCount=0
                AppticsCoreGraph.appticsDeviceManager.init()
                AppticsCoreGraph.appticsUserManager.init()

                AppticsCoreGraph.appticsUncaughtExceptionHandler.addCrashListener(  AppticsCoreGraph.crashListener )
                AppticsCoreGraph.appticsLifeCycleDispatcher.init()
                // The default tracking and anonymity statuses are kept as ints in these two fields
                // and decide the state chosen below.
                AppticsModule.currentActivityId = getAppticsDataProcessor().getDefaultTrackingStatus().toInt()
                AppticsModule.currentFragmentId = getAppticsDataProcessor().getDefaultAnonymityStatus().toInt()
                // Apply the default tracking state only when none has been stored yet.
                if (AppticsCoreGraph.appticsDeviceTrackingState.getTrackingState() == -2) {
                    // For example, currentActivityId 1 with currentFragmentId 0 gives code 1, and
                    // with any other value gives 4; any other currentActivityId gives -1.
                    val trackingState = if (AppticsModule.currentActivityId == 1) {
                        if (AppticsModule.currentFragmentId == 0) AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII.code else AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII.code
                    } else -1
                    AppticsCoreGraph.appticsDeviceTrackingState.setTrackingState(trackingState)
                }

            }
            module.initialize()
            AppticsModule.registeredModules.add(module)
        }


    }

    /**
     * Kotlin objects expose their singleton through a static INSTANCE field, read here with a null
     * receiver; a missing class or a wrong type throws and is caught below.
     */
    fun loadModule(packagePath: String) {
        try {
           val module= Class.forName(packagePath).getDeclaredField("INSTANCE").get(null) as AppticsModule
            // Listeners are added only if not already present, so loading a module twice does not
            // register them twice; registeredModules has no such check.
            module.appLifeCycleListener?.let { if(!AppticsModule.appLifeCycleListeners.contains(it)) AppticsModule.appLifeCycleListeners.add(it) }
            module.activityLifeCycleListener?.let {  if(!AppticsModule.activityLifeCycleListeners.contains(it)) AppticsModule.activityLifeCycleListeners.add(it) }
            module.fragmentLifeCycleListener?.let {  if(!AppticsModule.fragmentLifeCycleListeners.contains(it)) AppticsModule.fragmentLifeCycleListeners.add(it) }
            AppticsModule.registeredModules.add(module)
        } catch (e: Exception) {
            DebugLogger.logError("Apptics", e)
        }
    }

    /**
     * Returns at once; the work runs in a new coroutine on Dispatchers.IO, so callers cannot wait
     * for it.
     */
    fun flush() {
        CoroutineScope(Dispatchers.IO).launch {
            val deferred = ArrayList<Deferred<*>>()
            for (module in AppticsModule.registeredModules) {
                // Each sync starts as its own async task, so the jobs run concurrently.
                if (module.module == AppticsModule.Modules.ANALYTICS) {
                    deferred.add(async {
                        AppticsCoreGraph.appticsEngagementManager.syncEngagements()
                    })
                }

                if (module.module == AppticsModule.Modules.LOGGER) {
                    deferred.add(async {
                        AppticsCoreGraph.remoteLogsManager.syncLogs()
                    })
                }

                if (module.module == AppticsModule.Modules.CRASH_TRACKER) {
                    deferred.add(async {
                        with(AppticsCoreGraph.appticsExceptionManager) {
                            this.syncCrashes()
                            this.sendCrashReports()
                        }


                    })
                }
            }

            // The tracking state is synced whatever modules are registered.
            deferred.add(async {
                AppticsCoreGraph.appticsDeviceTrackingState.syncTrackingState()
            })

            // Awaiting every task keeps the coroutine alive until all syncs finish.
            for (def in deferred) {
                def.await()
            }
        }

    }

}
