/*
 * Adapts a Kotlin one-argument function into a java.util.function.Predicate so it can be used
 * wherever Java expects a Predicate.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class FenteTroPredicate implements Predicate {
    // Identifies the owning screen; every case delegates to the wrapped function.
    public final int caseId;
    public final Function1 function;

    public FenteTroPredicate(int caseId, Function1 function1) {
        this.caseId = caseId;
        this.function = function1;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // Every branch invokes the function and unboxes its result, so a null or non-Boolean
        // return throws an exception instead of yielding false.
        switch (this.caseId) {
            case 0:
                return (Boolean) this.function.invoke(obj);
            case 1:
                return (Boolean) this.function.invoke(obj);
            default:
                return (Boolean) this.function.invoke(obj);
        }
    }
}
