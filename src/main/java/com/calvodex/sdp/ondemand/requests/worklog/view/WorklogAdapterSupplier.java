package com.calvodex.sdp.ondemand.requests.worklog.view;

import com.google.android.gms.internal.mlkit_common.a_2;
import com.calvodex.sdp.ondemand.AppDelegate;
import com.calvodex.sdp.ondemand.requests.worklog.adapter.WorklogTimerAdapter;
import com.calvodex.sdp.ondemand.requests.worklog.adapter.WorklogTimerAdapterKt;

import kotlin.jvm.functions.Function0;

/**
 * actionId 0 creates the timer-list adapter. Ids 1 to 6 and the default all return the result of
 * a_2.i().
 */
public final class WorklogAdapterSupplier implements Function0 {
    public final /* synthetic */ int actionId;

    public /* synthetic */ WorklogAdapterSupplier(int i) {
        this.actionId = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.actionId;
        switch (i) {
            case 0: {
                // Reads a static field without using it; the value is discarded.
                int defaultPage = WorklogTimerActivity.DEFAULT_PAGE;
                return new WorklogTimerAdapter(WorklogTimerAdapterKt.diffCallback);
            }
            // Cases 1 through 6 match the default exactly, so any id other than 0 behaves the
            // same.
            case 1: {
                AppDelegate appDelegate = AppDelegate.instance;
                return a_2.i();
            }
            case 2: {
                AppDelegate appDelegate = AppDelegate.instance;
                return a_2.i();
            }
            case 3: {
                AppDelegate appDelegate = AppDelegate.instance;
                return a_2.i();
            }
            case 4: {
                AppDelegate appDelegate = AppDelegate.instance;
                return a_2.i();
            }
            case 5: {
                AppDelegate appDelegate = AppDelegate.instance;
                return a_2.i();
            }
            case 6: {
                AppDelegate appDelegate = AppDelegate.instance;
                return a_2.i();
            }
            default: {
                AppDelegate appDelegate = AppDelegate.instance;
                return a_2.i();
            }
        }
    }
}
