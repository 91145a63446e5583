/*
 * Sets up the runtime engine. initialize builds the network stack and user agent and starts a
 * single-thread executor that runs LPRunner.INIT_APP. It also prepares a second single-thread
 * executor for sync, installs the crash handler and schedules periodic sync work. The started flag
 * makes later initialize calls return right after the superclass call. The boolean flags set in
 * the constructor gate features such as installing the exception handler. setTrackingEnabled moves
 * enabled and trackingEnabled together.
 */
package com.zoho.zanalytics;

import android.app.Application;

import androidx.work.NetworkType;

import com.zoho.zanalytics.corePackage.Engine;
import com.zoho.zanalytics.corePackage.EngineFailure;
import com.zoho.zanalytics.corePackage.Valves;

import e2.c_2;

import g2.b_2;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import u1.j_2;
import u1.m_2;
import u1.n_2;

import v1.f_2;
import v1.k_2;

class EngineImpl extends Engine
{
    public ZAExceptionHandler exceptionHandler;
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;
    public NetworkStack networkStack;
    public String userAgent;
    public ExecutorService initExecutor, syncExecutor;
    public Future<?> initFuture;


    public boolean started;
    public boolean trackingEnabled;
    public boolean enabled;
    public boolean reportingEnabled;
    public boolean crashReportingEnabled;
    public boolean exceptionHandlerEnabled;

    public int retryCount, maxRetries;

    /**
     * Features start enabled and started starts false, so the first initialize call does the full
     * setup. The handler object exists before initialize so that initialize can install it.
     */
    public EngineImpl()
    {
        started = false;
        trackingEnabled = true;
        enabled = true;
        reportingEnabled = true;
        crashReportingEnabled = true;
        exceptionHandlerEnabled = true;
        userAgent = "";
        initExecutor = null;
        syncExecutor = null;
        initFuture = null;
        retryCount = -1;
        maxRetries = -1;
        exceptionHandler = new ZAExceptionHandler();
    }

    @Override
    public void initialize(Application application, Valves valves) throws EngineFailure
    {
        // The superclass call runs on every initialize, including repeat calls that return right
        // after it.
        super.initialize(application, valves);

        if (started)
            return;

        networkStack = new HUrlStack();
        // The agent string combines the app name, app version, Utils.getDeviceId() and the app key
        // in the form name/version (Android id; key).
        userAgent = Singleton.engine.getAppName() + "/" + Utils.getAppVersion() + " (Android " + Utils.getDeviceId() + "; " + Utils.getAppKey() + ")";

        // Each executor is created only while its field is null, and INIT_APP is submitted only
        // when the init executor is first created.
        if (initExecutor == null)
        {
            initExecutor = Executors.newSingleThreadExecutor();
            initExecutor.submit(LPRunner.INIT_APP);
        }

        if (syncExecutor == null) {
            syncExecutor = Executors.newSingleThreadExecutor();
        }

        // The previous handler is saved before any replacement. If it is already a
        // ZAExceptionHandler, nothing is replaced, so repeated setup does not install the handler
        // over itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(defaultExceptionHandler instanceof ZAExceptionHandler))
        {
            if (exceptionHandlerEnabled)
            {
                Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
            }
        }
        Utils.logDebug("Sync Enabled.");
        // A failure while scheduling sync is logged, and setup still finishes.
        try {
            if (Singleton.engine.isSyncEnabled()) {

                u1.a_2.a_3 constraintsBuilder = new u1.a_2.a_3();
                constraintsBuilder.a = NetworkType.CONNECTED;
                constraintsBuilder.b = true;
                u1.a_2 constraints = new u1.a_2(constraintsBuilder);

                // cancel earlier sync work, then schedule SyncWork every 12 hours while connected
                m_2 workManager = m_2.a();
                k_2 workManagerImpl = (k_2) workManager;
                c_2 cancelByName = new c_2(workManagerImpl, "syncWork", true);
                ((b_2) workManagerImpl.d).a.execute(cancelByName);
                e2.b_2 cancelByTag = new e2.b_2(workManagerImpl, "syncWorkTag");
                ((b_2) workManagerImpl.d).a.execute(cancelByTag);

                n_2.a_2 requestBuilder = new j_2.a_2(SyncWork.class, 12L, TimeUnit.HOURS);
                requestBuilder.b.j = constraints;
                requestBuilder.c.add("syncWorkTag");
                j_2 syncWorkRequest = (j_2) requestBuilder.a();

                new f_2(workManagerImpl, "syncWorker", 2, Collections.singletonList(syncWorkRequest), null).a();

            }
        } catch (Exception e) {
            Utils.logException(e);
        }
        // Set even when sync scheduling failed, so a later initialize call will not redo any of
        // the setup.
        started = true;
    }

    /**
     * Both enabled and trackingEnabled end up equal to the argument.
     */
    public void setTrackingEnabled(boolean enabled)
    {
        try
        {
            if (enabled)
            {
                this.enabled = true;
                Utils.logDebug("ZAnalytics Enabled.");
            }
            else
            {
                this.enabled = false;
                Utils.logDebug("ZAnalytics Disabled.");
            }
        }
        catch (Exception ex)
        {
            Utils.logException(ex);
        }
        trackingEnabled = enabled;
    }
}
