/*
 * Wraps one Kotlin function value so it can be passed wherever RxJava expects a one-argument
 * Function or a three-argument Function3. The integer id chosen at construction decides which
 * concrete function type the value is cast to and what type its result is cast to. Most
 * one-argument ids yield a SingleSource for flatMap-style operators, while ids 3 and 23 yield a
 * plain value. The id and the function must match. A mismatched pair is not caught at construction
 * and fails with a ClassCastException on the first apply call.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import androidx.camera.core.processing.concurrent.b_2
import callbacks.SingleCallback
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalApiCallFunction
import com.calvodex.sdp.ondemand.requests.worklog.viewmodel.ApiRequestInvoker
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskParentFieldsData
import com.calvodex.sdp.ondemand.task.model.TaskTemplateDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskTemplateListResponse
import handlers.SingleHandler
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import mapping.SingleMapper

// Adapts Kotlin functions to the RxJava function interfaces; the id selects the wrapped function's kind
internal class FunctionSwitchAdapter(private val function: kotlin.Function<*>, private val id: Int) : Function<Any, Any>, Function3<Any, Any, Any, Any> {

    /**
     * Ids 6, 8 and 21 belong to the three-argument apply. Here they, and any id above 27, fall to
     * the else branch and are cast to TaskLoadFunction.
     */
    override fun apply(p0: Any): Any {
        return when (id) {
            0 -> (function as ApiRequestInvoker).invoke(p0) as SingleSource<*>
            1 -> (function as TaskOwnerListFunction).invoke(p0 as String) as SingleSource<*>
            2 -> (function as TaskSingleFunction).invoke(p0) as SingleSource<*>
            // Unlike its neighbours, id 3 returns a Pair instead of a SingleSource, so it suits
            // map rather than flatMap. Id 10 wraps the same function type but expects a
            // SingleSource.
            3 -> (function as TaskPairFunction).invoke(p0) as Pair<*, *>
            4 -> (function as SingleMapper).invoke(p0) as SingleSource<*>
            5 -> (function as TaskFetchFunction).invoke(p0) as SingleSource<*>
            7 -> (function as TaskRequestFunction).invoke(p0) as SingleSource<*>
            9 -> (function as SingleCallback).invoke(p0) as SingleSource<*>
            10 -> (function as TaskPairFunction).invoke(p0) as SingleSource<*>
            11 -> (function as TaskCallFunction).invoke(p0) as SingleSource<*>
            12 -> (function as TaskRequestFunction).invoke(p0) as SingleSource<*>
            13 -> (function as TaskRequestFunction).invoke(p0) as SingleSource<*>
            14 -> (function as TaskCallFunction).invoke(p0) as SingleSource<*>
            15 -> (function as TaskFetchFunction).invoke(p0) as SingleSource<*>
            16 -> (function as TaskQueryFunction).invoke(p0) as SingleSource<*>
            17 -> (function as ApiRequestInvoker).invoke(p0) as SingleSource<*>
            18 -> (function as TaskQueryFunction).invoke(p0) as SingleSource<*>
            19 -> (function as ApprovalApiCallFunction).invoke(p0) as SingleSource<*>
            20 -> (function as SingleHandler).invoke(p0) as SingleSource<*>
            22 -> (function as SingleCallback).invoke(p0) as SingleSource<*>
            // Id 23 returns a TaskDetailsResponse directly. Ids 24 and 27 wrap the same function
            // type but cast its result to a SingleSource.
            23 -> (function as TaskDetailsFunction).invoke(p0) as TaskDetailsResponse
            24 -> (function as TaskDetailsFunction).invoke(p0) as SingleSource<*>
            25 -> (function as TaskActionFunction).invoke(p0) as SingleSource<*>
            26 -> (function as TaskLoadFunction).invoke(p0) as SingleSource<*>
            27 -> (function as TaskDetailsFunction).invoke(p0) as SingleSource<*>
            else -> (function as TaskLoadFunction).invoke(p0) as SingleSource<*>
        }
    }

    /**
     * Combines three values into one result, with the result type chosen by id.
     */
    override fun apply(p0: Any, p1: Any, p2: Any): Any {
        return when (id) {
            6 -> (function as TaskZipFunction).invoke(p0, p1, p2) as TaskTemplateDetailsResponse
            8 -> (function as TaskZipFunction).invoke(p0, p1, p2) as TaskTemplateListResponse
            21 -> (function as b_2).invoke(p0, p1, p2) as TaskParentFieldsData
            else -> {
                (function as TaskZipFunction).invoke(p0, p1, p2)
                // For any id other than 6, 8 and 21, TaskZipFunction's result is discarded and the
                // fixed value true is returned instead.
                true
            }
        }
    }
}
