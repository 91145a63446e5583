package com.zoho.apptics

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Runs the one job the app queued under [tag] as WorkManager would (its worker class from the
 * app's worker factory, its stored input), without waiting for its constraints and delay.
 */
fun runQueuedWork(context: Context, tag: String): ListenableWorker.Result {
    val workManager = WorkManagerImpl.getInstance(context)
    val info = workManager.getWorkInfosByTag(tag).get().single()
    val spec = runBlocking(Dispatchers.IO) { workManager.workDatabase.workSpecDao().getWorkSpec(info.id.toString())!! }
    val params = WorkerParameters(info.id, spec.input, info.tags, WorkerParameters.RuntimeExtras(), 0, 0,
        workManager.configuration.executor, workManager.workTaskExecutor, workManager.configuration.workerFactory,
        WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
        WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor))
    val worker = workManager.configuration.workerFactory.createWorkerWithDefaultFallback(context, spec.workerClassName, params)
    return runBlocking { (worker as CoroutineWorker).doWork() }
}
