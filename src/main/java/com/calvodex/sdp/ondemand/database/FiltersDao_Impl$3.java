/*
 * A Callable with no fields, so each call depends only on its own body.
 */
package com.calvodex.sdp.ondemand.database;

import java.util.concurrent.Callable;

class FiltersDao_Impl$3 implements Callable {
    @Override
    public final Object call() {
        throw null;
    }
}
