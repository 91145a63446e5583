/*
 * A background job that runs the SyncManager sync calls, but only once a context is set and no
 * activity is counted as open. If the engine asks for it, the job then hands two named tasks to an
 * executor. Exceptions from either step are logged, and the job still reports success.
 */
package com.zoho.zanalytics;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zanalytics.corePackage.Engine;

import u1.m_2;

import v1.k_2;

public class SyncWork extends Worker {

    public SyncWork(Context context,
                    WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // A count above zero means the app is still in use, so nothing is synced and the job just
        // returns success.
        if (Utils.getContext()!=null&&Engine.getActivityCount() <= 0) {
            try {
                SyncManager.syncAnomalies();
                SyncManager.syncScreens();
                SyncManager.syncEvents();
                SyncManager.syncSessions();
                SyncManager.syncUsers();
                SyncManager.syncDevices();
            } catch (Exception e) {
                Utils.logException(e);
            }
            Utils.logDebug("Sync Disabled");
            try {
                // This check runs after the sync step whether or not that step threw, since each
                // step has its own catch.
                if (Singleton.engine.shouldCancelSyncWork()) {
                    // Run the "syncWork" and "syncWorkTag" tasks on the work manager's background executor
                    k_2 syncWorkContext = (k_2) m_2.a();
                    e2.c_2 syncTask = new e2.c_2(syncWorkContext,"syncWork",true);
                    ((g2.b_2)syncWorkContext.d).a.execute(syncTask);

                    syncWorkContext = (k_2) m_2.a();
                    e2.b_2 tagTask = new e2.b_2(syncWorkContext,"syncWorkTag");
                    ((g2.b_2)syncWorkContext.d).a.execute(tagTask);
                }
            } catch (Exception e) {
                Utils.logException(e);
            }
        }
        // Success is returned on every path, so WorkManager does not retry this work even when
        // syncing failed.
        return new Result.Success();
    }
}
