/*
 * Adapts a stored target object to several RxJava callback interfaces, so one class can serve as a
 * mapper, combiner, predicate or Single source. Single-argument `apply` uses the selector to
 * decide which lambda type the target is cast to before it is invoked. The result is then cast to
 * the reactive or plain type that operator expects. The two- and three-argument `apply`,
 * `subscribe` and `test` each ignore most or all of the selector. Which method runs depends on the
 * RxJava operator the instance is passed to.
 */
package app.api.dispatch

import android.app.Application
import app.assigntechnician.ApprovalRequestFunction
import app.assigntechnician.AssignTechnicianCallback
import app.assigntechnician.AssignTechnicianFunction
import app.assigntechnician.TechnicianSearchFunction
import app.assigntechnician.ViewModelRequestFunction
import com.calvodex.sdp.ondemand.iam.LogoutUserListener
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import app.dispatch.ActionHandler
import app.dispatch.ApiRequestFunction
import app.dispatch.ChecklistApiCall
import app.dispatch.ListRequestFunction
import app.dispatch.ResponseHandler
import app.dispatch.ResponseMerger
import app.dispatch.ResultDispatcher
import imageloader.LambdaDispatcher
import imageloader.PortalApiCaller
import io.reactivex.CompletableSource
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import app.share.lambdas.ShareEditFieldLambda
import app.share.lambdas.ShareEditTokenLambda

/**
 * The selector only matters for the one- and two-argument `apply`. If the selector does not match
 * the target's real type, the cast throws a ClassCastException.
 */
class RxFunctionAdapter(val target: Any?, val selector: Int) : Function<Any, Any?>, SingleOnSubscribe<Any>, Predicate<Any>, BiFunction<Any, Any, Any?>, Function3<Any, Any, Any, Any?> {
    override fun apply(input: Any): Any? {
        return when (selector) {
            // Selectors 0, 10 and 20 all run the same service dispatcher and expect it to return a
            // Single source.
            0 -> (target as ApiCallFunction).invoke(input) as SingleSource<*>
            2 -> (target as PortalApiCaller).invoke(input as String) as SingleSource<*>
            // Selector 3 expects a Completable source, for use with operators that flat-map into a
            // Completable.
            3 -> (target as LambdaDispatcher).invoke(input) as CompletableSource
            4 -> (target as PortalApiCaller).invoke(input as String) as SingleSource<*>
            5 -> (target as ViewModelRequestFunction).invoke(input as String) as SingleSource<*>
            6 -> (target as AssignTechnicianFunction).invoke(input) as SingleSource<*>
            7 -> (target as ApprovalRequestFunction).invoke(input as String) as SingleSource<*>
            // Selectors 8 and 9 return Unit instead of a reactive source, so they fit plain
            // mapping steps.
            8 -> (target as AssignTechnicianFunction).invoke(input) as Unit
            9 -> (target as TechnicianSearchFunction).invoke(input) as Unit
            10 -> (target as ApiCallFunction).invoke(input) as SingleSource<*>
            11 -> (target as AssignTechnicianCallback).invoke(input as String) as SingleSource<*>
            13 -> (target as TechnicianSearchFunction).invoke(input) as SingleSource<*>
            14 -> (target as TechnicianSearchFunction).invoke(input) as SingleSource<*>
            15 -> (target as ListRequestFunction).invoke(input as String) as SingleSource<*>
            16 -> (target as ResultDispatcher).invoke(input) as SingleSource<*>
            17 -> (target as ResultDispatcher).invoke(input) as SingleSource<*>
            20 -> (target as ApiCallFunction).invoke(input) as SingleSource<*>
            21 -> (target as ApiRequestFunction).invoke(input) as SingleSource<*>
            22 -> (target as ResultDispatcher).invoke(input) as SingleSource<*>
            23 -> (target as ApiRequestFunction).invoke(input) as SingleSource<*>
            24 -> (target as LambdaDispatcher).invoke(input) as SingleSource<*>
            25 -> (target as ChecklistApiCall).invoke(input) as SingleSource<*>
            27 -> (target as ChecklistApiCall).invoke(input) as SingleSource<*>
            28 -> (target as ShareEditFieldLambda).invoke(input) as SingleSource<*>
            else -> (target as ShareEditTokenLambda).invoke(input) as SingleSource<*>
        }
    }

    override fun apply(first: Any, second: Any): Any {
        return when (selector) {
            // Selector 18 merges two values into one checklist. Any other selector is treated as
            // an action handler producing a checklist response.
            18 -> (target as ResponseMerger).invoke(first, second) as RequestChecklistDetailsResponse.Checklist
            else -> (target as ActionHandler).invoke(first, second) as RequestChecklistResponse
        }
    }

    override fun apply(first: Any, second: Any, third: Any): Any {
        // Always combines three values into one checklist, whatever the selector is.
        return (target as ResponseHandler).invoke(first, second, third) as RequestChecklistDetailsResponse.Checklist
    }

    override fun subscribe(emitter: SingleEmitter<Any>) {
        // The target must be the Application here. The emitter is handed to a logout listener, so
        // the Single's outcome is left to that listener's callbacks.
        IAMOAuth2SDK.getInstance(target as Application).logoutAndRemoveCurrentUser(LogoutUserListener(emitter as SingleEmitter<String>))
    }

    override fun test(input: Any): Boolean {
        // Uses the technician search function as a filter, casting its result to Boolean.
        return (target as TechnicianSearchFunction).invoke(input) as Boolean
    }
}
