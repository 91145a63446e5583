package com.calvodex.sdp.ondemand.approval.viewmodel

import app.api.dispatch.ApiCallFunction
import app.beldabex.ApprovalChainFunction
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import app.assigntechnician.ResultMapper

// Exposes function objects as RxJava functions; kind tells which type the target has.
class RxFunctionAdapter(private val target: Any, private val kind: Int) : Function<Any, Any?>, BiFunction<Any, Any, Any?> {

    /**
     * Each kind casts the target to a fixed type; a mismatched kind and target throws
     * ClassCastException.
     */
    override fun apply(p0: Any): Any? {
        return when (kind) {
            0 -> (target as ApprovalListFetchFunction).invoke(p0 as String)
            1 -> (target as ApprovalListFetchFunction).invoke(p0 as String)
            2 -> (target as ApiCallFunction).invoke(p0)
            3 -> (target as (Any?) -> Any?).invoke(p0)
            4 -> (target as (Any?) -> Any?).invoke(p0)
            5 -> (target as ApprovalChainFunction).invoke(p0)
            6 -> (target as (Any?) -> Any?).invoke(p0)
            7 -> (target as ApprovalActionFunction).invoke(p0)
            8 -> (target as ApprovalListFetchFunction).invoke(p0 as String)
            9 -> (target as (Any?) -> Any?).invoke(p0)
            // Kind 10 returns the target itself and ignores the input. Kinds whose target no
            // caller builds call it as the one-argument function every target is.
            10 -> target
            11 -> (target as ResultMapper).invoke(p0)
            12 -> (target as (Any?) -> Any?).invoke(p0)
            13 -> (target as (Any?) -> Any?).invoke(p0)
            14 -> (target as (Any?) -> Any?).invoke(p0)
            15 -> (target as (Any?) -> Any?).invoke(p0)
            16 -> (target as (Any?) -> Any?).invoke(p0)
            18 -> (target as (Any?) -> Any?).invoke(p0)
            19 -> (target as ApprovalDetailsFunction).invoke(p0)
            20 -> (target as (Any?) -> Any?).invoke(p0)
            21 -> (target as (Any?) -> Any?).invoke(p0)
            22 -> (target as (Any?) -> Any?).invoke(p0)
            23 -> (target as (Any?) -> Any?).invoke(p0)
            24 -> (target as ApprovalDetailsFunction).invoke(p0)
            25 -> (target as (Any?) -> Any?).invoke(p0)
            26 -> (target as ApiCallFunction).invoke(p0)
            27 -> (target as ApprovalDetailsFunction).invoke(p0)
            else -> (target as ResultMapper).invoke(p0)
        }
    }

    /**
     * The two-argument form always calls the target as a two-argument function, whatever the
     * kind.
     */
    override fun apply(p0: Any, p1: Any): Any {
        return when (kind) {
            17 -> (target as (Any?, Any?) -> Any).invoke(p0, p1)
            else -> (target as (Any?, Any?) -> Any).invoke(p0, p1)
        }
    }
}
