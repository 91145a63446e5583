package com.calvodex.sdp.ondemand.approval.viewmodel

import actions.SingleAction
import handlers.ResultHandler
import handlers.SingleHandler
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import loaders.SingleLoader
import app.assigntechnician.ResultMapper
import requests.SingleRequest
import requests.TokenRequest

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
            2 -> (target as SingleAction).invoke(p0)
            3 -> (target as ApprovalSingleFunction).invoke(p0)
            4 -> (target as SingleHandler).invoke(p0)
            5 -> (target as SingleRequest).invoke(p0)
            6 -> (target as SingleLoader).invoke(p0)
            7 -> (target as ApprovalListFunction).invoke(p0)
            8 -> (target as ApprovalListFetchFunction).invoke(p0 as String)
            9 -> (target as ResultHandler).invoke(p0)
            // Kind 10 returns the target itself and ignores the input.
            10 -> target
            11 -> (target as ResultMapper).invoke(p0)
            12 -> (target as ApprovalSingleFunction).invoke(p0)
            13 -> (target as ApprovalSingleFunction).invoke(p0)
            14 -> (target as ApprovalSingleFunction).invoke(p0)
            15 -> (target as TokenRequest).invoke(p0)
            16 -> (target as ApprovalSourceFunction).invoke(p0)
            18 -> (target as ApprovalTokenFunction).invoke(p0)
            19 -> (target as ApprovalResultFunction).invoke(p0)
            20 -> (target as ApprovalTokenFunction).invoke(p0)
            21 -> (target as ApprovalCallFunction).invoke(p0)
            22 -> (target as ApprovalCallFunction).invoke(p0)
            23 -> (target as ApprovalFetchFunction).invoke(p0)
            24 -> (target as ApprovalResultFunction).invoke(p0)
            25 -> (target as ApprovalCallFunction).invoke(p0)
            26 -> (target as SingleAction).invoke(p0)
            27 -> (target as ApprovalResultFunction).invoke(p0)
            else -> (target as ResultMapper).invoke(p0)
        }
    }

    /**
     * The two-argument form always treats the target as ApprovalCombineFunction, whatever the
     * kind.
     */
    override fun apply(p0: Any, p1: Any): Any? {
        return when (kind) {
            17 -> (target as ApprovalCombineFunction).invoke(p0, p1)
            else -> (target as ApprovalCombineFunction).invoke(p0, p1)
        }
    }
}
