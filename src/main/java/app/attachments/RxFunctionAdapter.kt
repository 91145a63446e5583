/*
 * Lets one object serve as an RxJava Function or Predicate by casting `target` according to `kind`
 * and invoking it with the emitted value.
 */
package app.attachments

import app.assigntechnician.ViewModelRequestFunction
import app.dispatch.ApiRequestFunction
import changelist.ChangeListAction
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalApiCallFunction
import com.calvodex.sdp.ondemand.change.listing.ChangeListViewModel
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

// Adapts the function objects above to RxJava; `kind` tells which type `target` is.
class RxFunctionAdapter(val target: Any?, val kind: Int) : Function<Any, Any>, Predicate<Any> {
    /**
     * Kinds 3 and 11 both run an ApiRequestFunction, and 18 runs a ViewModelRequestFunction; each
     * uses !!, so a null result throws. Kind 17 passes the value as a Throwable to `handleError`
     * with false and emits Unit. Unlisted kinds run ChangeListAction.
     */
    override fun apply(token: Any): Any = when (kind) {
        3 -> (target as ApiRequestFunction)(token)!!
        5 -> (target as ApprovalApiCallFunction)(token)
        11 -> (target as ApiRequestFunction)(token)!!
        16 -> (target as ChangeListAction)(token)
        17 -> {
            (target as ChangeListViewModel).handleError(token as Throwable, false)
            Unit
        }
        18 -> (target as ViewModelRequestFunction)(token as String)!!
        else -> (target as ChangeListAction)(token)
    }

    /**
     * `test` ignores `kind` and always casts `target` to ChangeListAction, so the action's result
     * must be a Boolean.
     */
    override fun test(value: Any): Boolean = (target as ChangeListAction)(value) as Boolean
}
