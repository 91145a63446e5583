/*
 * Lets one object serve as both an RxJava Function and Predicate by casting a stored target
 * according to kind and forwarding the call. Kinds 0, 1 and 6 call a ShareEntityFetcher, kinds 4,
 * 5 and 7 a ShareSearchFetcher, kind 8 an OrgRoleLoader, kind 2 a plain callback and any other
 * kind a SearchRequestFunction, each given the input as a String token or query. Kind 3 is the
 * error handler for search chains. A target that does not match its kind fails with
 * ClassCastException only when apply or test runs.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.InterruptedIOException
import loaders.OrgRoleLoader

// kind selects how the target is invoked
class DispatchingRxAdapter(
    private val target: Any,
    private val kind: Int
) : Function<Any, Any>, Predicate<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any = when (kind) {
        0 -> (target as ShareEntityFetcher).invoke(t as String)
        1 -> (target as ShareEntityFetcher).invoke(t as String)
        // The callback returns Unit, so a map stage using kind 2 emits Unit.
        2 -> (target as (Any) -> Unit).invoke(t)
        3 -> {
            val e = t as Throwable
            val viewModel = target as MultiSelectRolesViewModel
            // An InterruptedIOException is reported as SUCCESS instead of an error, so the paging
            // state does not show a failure for it.
            if (e is InterruptedIOException) {
                viewModel.networkStateLiveData.postValue(PaginationNetworkState.SUCCESS)
            } else {
                // getError turns the throwable into a pair whose two parts become the last two
                // arguments of updateError.
                val pair = viewModel.getError(e)
                viewModel.updateError(viewModel.networkStateLiveData, false, pair.first, pair.second)
            }
            // Returning Unit gives onErrorReturn a value, so the Single emits Unit instead of
            // failing.
            Unit
        }
        4 -> (target as ShareSearchFetcher).invoke(t as String)
        5 -> (target as ShareSearchFetcher).invoke(t as String)
        6 -> (target as ShareEntityFetcher).invoke(t as String)
        7 -> (target as ShareSearchFetcher).invoke(t as String)
        8 -> (target as OrgRoleLoader).invoke(t as String)
        else -> (target as SearchRequestFunction).invoke(t as String)
    }

    /**
     * test always treats the target as a SearchRequestFunction; only its non-zero type returns a
     * Boolean, so other types fail the cast.
     */
    override fun test(t: Any): Boolean =
        (target as SearchRequestFunction).invoke(t as String) as Boolean
}
