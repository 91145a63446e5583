package com.zoho.apptics.core

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zoho.apptics.core.di.AppticsCoreGraph

/**
 * The background sync AppticsModule.scheduleStatsSync enqueues: it sends what is stored
 * (engagements, crashes, logs, tracking state) and asks WorkManager to retry when the sync did
 * not finish.
 */
internal class StatsSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return if (AppticsCoreGraph.syncManager.doSync()) Result.success() else Result.retry()
    }
}
