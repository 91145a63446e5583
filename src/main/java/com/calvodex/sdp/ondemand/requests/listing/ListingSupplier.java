/*
 * Supplies an object chosen by actionId on each call to invoke. Id 0 builds a new
 * RequestDynamicFieldAdapter, and every other id returns the result of a_2.i().
 */
package com.calvodex.sdp.ondemand.requests.listing;

import androidx.recyclerview.widget.AsyncDifferConfig;

import com.google.android.gms.internal.mlkit_common.a_2;
import com.calvodex.sdp.ondemand.AppDelegate;

import kotlin.jvm.functions.Function0;

public final class ListingSupplier implements Function0 {
    public final int actionId;

    public ListingSupplier(int actionId) {
        this.actionId = actionId;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.actionId;
        switch (i) {
            case 0:
                // A fresh adapter is built on each call. Its AsyncDifferConfig takes item
                // comparison from RequestDynamicFieldAdapter.StringDC, so list updates are diffed
                // on a background thread.
                return new RequestDynamicFieldAdapter(new AsyncDifferConfig.Builder(new RequestDynamicFieldAdapter.StringDC()).build());
            // Case 1 and the default run the same code.
            case 1: {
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
