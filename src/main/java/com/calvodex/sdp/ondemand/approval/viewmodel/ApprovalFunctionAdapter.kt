package com.calvodex.sdp.ondemand.approval.viewmodel

import app.dispatch.ApiRequestFunction
import imageloader.LambdaDispatcher
import io.reactivex.SingleSource

/**
 * Hands an approval step to RxJava as a Function; kind picks how apply(p1) casts delegate. Kind 6
 * builds the approval request from the token (flatMap), kind 11 maps the approval links onto the
 * approvals (map). A mismatched delegate fails with ClassCastException when the adapter is called.
 */
class ApprovalFunctionAdapter(private val delegate: Any, private val kind: Int) :
    io.reactivex.functions.Function<Any, Any> {
    override fun apply(p1: Any): Any = when (kind) {
        6 -> (delegate as ApiRequestFunction).invoke(p1) as SingleSource<*>
        else -> (delegate as LambdaDispatcher).invoke(p1)!!
    }
}
