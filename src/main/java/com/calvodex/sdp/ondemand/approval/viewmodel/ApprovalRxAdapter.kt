/*
 * One adapter object plugs plain functions into RxJava as a three-argument zip function, a
 * one-argument mapper, and a predicate. The delegate's real type must match the interface RxJava
 * calls and, for the mapper, the kind, since every path casts the delegate.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import imageloader.LambdaDispatcher
import com.calvodex.sdp.ondemand.purchaseorder.model.OrganizationDetails
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderDetailsResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderTemplateResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.VendorDetails
import io.reactivex.SingleSource
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import app.templates.lambdas.ViewModelOAuthLambda

class ApprovalRxAdapter(private val delegate: Any, private val kind: Int) :
    Function3<Any, Any, Any, ArrayList<*>>,
    io.reactivex.functions.Function<Any, Any>, Predicate<Any> {
    /**
     * The delegate must be a PurchaseOrderApprovalPropertiesMapper; the three zipped values are
     * cast to its parameter types and the result must be an ArrayList.
     */
    override fun apply(p1: Any, p2: Any, p3: Any): ArrayList<*> =
        (delegate as PurchaseOrderApprovalPropertiesMapper).invoke(
            p1 as Triple<PurchaseOrderDetailsResponse, PurchaseOrderTemplateResponse, VendorDetails>,
            p2 as PurchaseOrderMetaInfoResponse.MetaInfo,
            p3 as OrganizationDetails
        ) as ArrayList<*>

    /**
     * Kinds 1, 2, 6 and the default return a SingleSource for flat-mapping. Kind 3 expects a Unit
     * result. Kind 4 hands a Throwable to the error handler and returns Unit. Kind 5 or any
     * unlisted kind passes a String token to a ViewModelOAuthLambda.
     */
    override fun apply(p1: Any): Any = when (kind) {
        1 -> (delegate as ApprovalDetailsFunction).invoke(p1) as SingleSource<*>
        2 -> (delegate as LambdaDispatcher).invoke(p1) as SingleSource<*>
        3 -> (delegate as DelegateApproverFunction).invoke(p1) as Unit
        4 -> {
            (delegate as SelectUserForApprovalDelegationViewModel).onApproversError(p1 as Throwable)
            Unit
        }
        6 -> (delegate as DelegateApproverFunction).invoke(p1) as SingleSource<*>
        else -> (delegate as ViewModelOAuthLambda).invoke(p1 as String) as SingleSource<*>
    }

    /**
     * The delegate must return a Boolean, as DelegateApproverFunction kind 1 does.
     */
    override fun test(p1: Any): Boolean =
        (delegate as DelegateApproverFunction).invoke(p1) as Boolean
}
