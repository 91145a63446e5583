/*
 * A Callable with no fields that also overrides finalize, which the garbage collector may run
 * before reclaiming an instance.
 */
package com.calvodex.sdp.ondemand.database;

import java.util.concurrent.Callable;

class FiltersDao_Impl$5 implements Callable {
    @Override
    public final Object call() {
        throw null;
    }

    @Override
    public final void finalize() {
        throw null;
    }
}
