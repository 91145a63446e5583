/*
 * Observer function for WorkInfo lists that looks only at the first entry and ignores null or
 * empty lists. Code 0 drives the sync button and the sync status itself. Queued or running work
 * disables the button; BLOCKED changes nothing. Any finished state prunes finished work,
 * re-enables the button and, for failed work flagged for logout, shows the logout dialog with the
 * worker's error text.
 */
package com.calvodex.sdp.ondemand.activities

import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl

/**
 * Tracks sync work by action code; codes 1, 2 and anything else are forwarded as 1, 2 and 3 to
 * handleSyncEventsWorkInfo.
 */
class SettingsWorkObserver(
    private val activity: SettingsActivity,
    private val workManager: WorkManagerImpl, private val action: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        activity.apply {
            when (action) {
                0 -> {
                    val workInfoList = value as List<WorkInfo>?
                    if (workInfoList?.isNotEmpty() == true) {
                        val workInfo = workInfoList[0]
                        when (workInfo.state) {
                            // Both states count as busy, so a second sync cannot be started from
                            // the button while one is pending.
                            WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED -> {
                                binding.btnSyncEvents.isEnabled = false
                                updateSyncStatus(true)
                            }

                            // Blocked work is waiting on prerequisites, so the button and status
                            // are left as they are.
                            WorkInfo.State.BLOCKED -> {
                            }

                            else -> {
                                // pruneWork removes finished work records from WorkManager's
                                // database.
                                workManager.pruneWork()
                                binding.btnSyncEvents.isEnabled = true
                                updateSyncStatus(false)
                                // Only failed work has its output read. A failure without the
                                // logout flag just resets the button and status.
                                if (workInfo.state == WorkInfo.State.FAILED) {
                                    val errorMessage = workInfo.outputData.keyValueMap["worker_sync_events_error"] as? String
                                    val logout = workInfo.outputData.keyValueMap["worker_sync_events_log_out"] as? Boolean
                                    // The flag is compared to true, so a missing or non-boolean
                                    // value counts as no logout.
                                    if (logout == true) {
                                        showLogoutDialog(errorMessage, true)
                                    }
                                }
                            }
                        }
                    }
                }

                1 -> {
                    val watchForWorkFinish = value as List<WorkInfo>?
                    if (watchForWorkFinish?.isNotEmpty() == true) {
                        // Only the first entry is forwarded, together with the work manager so the
                        // activity can act on the work itself.
                        handleSyncEventsWorkInfo(workManager, 1, watchForWorkFinish[0])
                    }
                }

                2 -> {
                    val watchForWorkFinish = value as List<WorkInfo>?
                    if (watchForWorkFinish?.isNotEmpty() == true) {
                        handleSyncEventsWorkInfo(workManager, 2, watchForWorkFinish[0])
                    }
                }

                else -> {
                    val watchForWorkFinish = value as List<WorkInfo>?
                    if (watchForWorkFinish?.isNotEmpty() == true) {
                        handleSyncEventsWorkInfo(workManager, 3, watchForWorkFinish[0])
                    }
                }
            }
        }
    }
}
