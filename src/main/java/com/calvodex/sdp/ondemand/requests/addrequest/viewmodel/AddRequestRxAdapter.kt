/*
 * Wraps one of the view model's function objects so RxJava operators can take it as a Function,
 * Function4, Function5, Consumer or Predicate. Each interface method casts target to the type that
 * its caseIndex names and forwards the arguments. A caller must therefore pair a target with a
 * matching caseIndex and use it only through the interface that case serves, or the cast fails
 * with ClassCastException at run time. The four- and five-argument apply methods ignore caseIndex.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import app.assigntechnician.ApprovalRequestFunction
import app.dispatch.ResultDispatcher
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import imageloader.LambdaDispatcher
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestAllowedValuesResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.PriorityMatrixListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.functions.Predicate

/** Function objects of the view model that this adapter calls by their function type. */
typealias AddRequestConsumerLambda = (Any?) -> Unit
typealias AddRequestRequestParamsFactory = (Any) -> Any?
typealias AddRequestDataLambda = (Any) -> Any?

// Adapts the view model's function objects to the RxJava functional interfaces; caseIndex picks the target type.
class AddRequestRxAdapter(private val target: Any?, private val caseIndex:Int) : Function<Any, Any?>, Function5<Any, Any, Any, Any, Any, Any?>, Consumer<Any?>, Predicate<Any>, Function4<Any, Any, Any, Any, Any?> {
    // Both branches invoke target as AddRequestConsumerLambda, so caseIndex has no effect on this
    // Consumer.
    override fun accept(argument: Any?) {
        when(caseIndex){
            5->{   (target as AddRequestConsumerLambda)(argument)}

            else -> {   (target as AddRequestConsumerLambda)(argument)}

        }
    }

    // Cases 2, 6, 7, 14 and 19 need a String argument for OAuthRequestSelector. Any case not
    // listed, such as 1, 4 or 26, falls through to AddRequestDataLambda.
    override fun apply(argument: Any): Any? {
        when(caseIndex){
            3->{ return (target as AddRequestRequestParamsFactory)(argument)}
            5->{ return (target as LambdaDispatcher)(argument)}
            6->{ return (target as OAuthRequestSelector)(argument as String)}
            7->{ return (target as OAuthRequestSelector)(argument as String)}
            8->{ return (target as LambdaDispatcher)(argument)}
            9->{ return (target as AddRequestRequestParamsFactory)(argument)}
            0->{ return (target as AddRequestViewModelLambda)(argument)}
            10->{ return (target as AddRequestFetchLambda)(argument)}
            11 -> { return (target as PortalRequestLookup)(argument as String)}
            12 -> { return (target as ResponseMapper)(argument)}
            2 -> {return (target as OAuthRequestSelector)(argument as String)}
            13 -> {return (target as ApprovalRequestFunction)(argument as String)}
            14-> {return (target as OAuthRequestSelector)(argument as String)}
            15 -> { return (target as AddRequestViewModelLambda)(argument)}
            16 -> { return (target as AddRequestRequestParamsFactory)(argument)}
            17 -> { return (target as AddRequestViewModelLambda)(argument)}
            18 -> { return (target as AddRequestViewModelLambda)(argument)}
            19 -> { return (target as OAuthRequestSelector)(argument as String)}
            20 -> { return (target as ResultDispatcher)(argument)}

            21 -> { return (target as LambdaDispatcher)(argument)}
            22 -> { return (target as AddRequestDataLambda)(argument)}
            23 -> { return (target as ResponseMapper)(argument)}
            24 -> { return (target as AddRequestDataLambda)(argument)}
            // Case 25 acts as an error handler: the argument must be a Throwable. It returns Unit
            // so that the Function still yields a non-null value.
            25 -> {
                (target as PickListPaginationViewModel).handleError(argument as Throwable, false)
                return Unit
            }
            // The Predicate in test uses the same PickListSearchLoader target as case 27.
            27 -> { return (target as PickListSearchLoader)(argument)}


            else -> {return (target as AddRequestDataLambda)(argument)}
        }
    }

    override fun apply(
        t1: Any,
        t2: Any,
        t3: Any,
        t4: Any
    ): Any {
        // The casts follow the zip order: allowed values, template, priority matrices, then links.
        // AddRequestViewModelLambda case 2 zips its four sources in exactly this order, and
        // reordering them would make these casts throw.
        return (target as AddRequestResponsesHandler)(t1 as AddRequestAllowedValuesResponse, t2 as TemplateDetailResponse, t3 as PriorityMatrixListResponse, t4 as AddRequestLinksResponse)
    }

    override fun apply(
        t1: Any,
        t2: Any,
        t3: Any,
        t4: Any,
        t5: Any
    ): Any {
        // This is the edit-request variant with five sources, in which the request detail arrives
        // third, between the template and the priority matrices.
        return  (target as EditRequestResponseCombiner)(t1 as AddRequestAllowedValuesResponse, t2 as TemplateDetailResponse, t3 as RequestDetailResponse, t4 as PriorityMatrixListResponse, t5 as EditRequestLinksResponse)

    }

    // The loader's result must be a Boolean, or the cast throws when the predicate is tested.
    override fun test(t: Any): Boolean {
        return (target as PickListSearchLoader)(t) as Boolean
    }

}
