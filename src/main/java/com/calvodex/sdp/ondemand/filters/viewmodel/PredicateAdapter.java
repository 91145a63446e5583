/*
 * Adapts a Kotlin one-argument function to java.util.function.Predicate. The indicator picks the
 * concrete function type that the stored function is cast to before it is called, and the
 * function's Boolean result is then unboxed.
 */
package com.calvodex.sdp.ondemand.filters.viewmodel;

import app.dispatch.ResultDispatcher;

import com.calvodex.sdp.ondemand.asset.viewmodel.ValueMatchFilter;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class PredicateAdapter implements Predicate {
    public final int indicator;
    public final Function1 function;

    public PredicateAdapter(int indicator, Function1 function1) {
        this.indicator = indicator;
        this.function = function1;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object p0) {
        // Indicator 0 needs a ValueMatchFilter and any other value needs a ResultDispatcher; a
        // mismatched pair throws ClassCastException.
        switch (indicator) {
            case 0:
                return (Boolean) ((ValueMatchFilter) function).invoke(p0);
            default:
                return (Boolean) ((ResultDispatcher) function).invoke(p0);
        }
    }
}
