/*
 * Lets the history Kotlin functions run inside RxJava operators: the one-argument apply dispatches
 * by caseIndex, and the two-argument apply always hands both values to a ResponseMerger. A
 * function whose type does not match caseIndex throws ClassCastException only when apply runs.
 */
package com.calvodex.sdp.ondemand.history.viewmodel

import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import app.assigntechnician.ViewModelRequestFunction
import app.dispatch.ResponseMerger

// Adapts the wrapped Kotlin function, chosen by caseIndex, to an Rx function
class HistoryRxFunction(val function: kotlin.Function<*>, val caseIndex: Int) :
    Function<Any, Any>, BiFunction<Any, Any, Any> {
    override fun apply(t1: Any): Any {
        return when (caseIndex) {
            0 -> (function as ViewModelRequestFunction).invoke(t1 as String) as Any
            1 -> (function as HistoryRequestFetcher).invoke(t1)
            // Cases 2 and 5 return the handler's Unit result, so the Rx value passed downstream is
            // Unit.
            2 -> (function as HistoryMetaFieldsHandler).invoke(t1)
            3 -> (function as HistoryRequestFetcher).invoke(t1)
            5 -> (function as HistoryMetaFieldsHandler).invoke(t1)
            else -> (function as HistoryRequestFetcher).invoke(t1)
        }
    }

    override fun apply(t1: Any, t2: Any): Any {
        return when (caseIndex) {
            4 -> (function as ResponseMerger).invoke(t1, t2)
            else -> (function as ResponseMerger).invoke(t1, t2)
        }
    }
}
