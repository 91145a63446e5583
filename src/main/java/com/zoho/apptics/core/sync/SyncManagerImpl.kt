/*
 * Runs one sync pass on the IO dispatcher. After a connectivity check, it turns off module updates
 * and engagement, pushes crashes and logs, refreshes the notification id and device tracking
 * state, and then takes its result from the engagement data and the crash flush. All collaborators
 * come in through the constructor, and the steps run one after another in a single coroutine.
 */
package com.zoho.apptics.core.sync

import android.content.SharedPreferences
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.AppticsDeviceTrackingStateImpl
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.isNetworkConnected
import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdates
import com.zoho.apptics.core.remotelogging.RemoteLogsManager
import com.zoho.apptics.pns.ZANotificationIdReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SyncManagerImpl(
    preferences: SharedPreferences,
    private val deviceTrackingState: AppticsDeviceTrackingStateImpl,
    private val exceptionManager: ExceptionManager,
    private val engagementManager: EngagementManager,
    private val logsManager: RemoteLogsManager,
    private val appticsModuleUpdates: AppticsModuleUpdates,
    private val notificationRegistrar: ZANotificationIdReceiver

) : SyncManager {

    // Returns false when there is no network connection or when the final
    // engagement or crash step reports true; otherwise true.
    override suspend fun doSync(): Boolean {
        // Moves all of the work, including the connectivity check, off the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            // The label r lets each early exit return a value from this block, and that value
            // becomes the result of withContext.
            return@withContext AppticsModule.registeredModules.run r@{
                if (!AppticsCoreGraph.appContext.isNetworkConnected()) {
                    return@r false
                }

                appticsModuleUpdates.setModuleEnabled(false)

                engagementManager.setEngagementEnabled(false)

                exceptionManager.syncCrashes()

                exceptionManager.sendCrashReports()

                logsManager.syncLogs()

                notificationRegistrar.clearNotificationId()
                notificationRegistrar.loadNotificationId()

                deviceTrackingState.syncDeviceTrackingState()

                // apply checks the returned Boolean. A true value ends the block with false, so
                // the crash flush below never runs.
                engagementManager.getEngagementData().apply {
                    if (this) return@r false
                }

                // !true evaluates to false, so a true flush result also makes doSync return false.
                if (exceptionManager.flushCrashes()) return@r !true

                true
            }
        }
    }

}
