/*
 * Adapts the task list function objects to RxJava's Function and Predicate interfaces. Each branch
 * casts the wrapped object, so it must match the mode: modes 0, 1 and 4 and test need a function
 * object, mode 2 the TaskListViewModel itself, and any other mode a TaskListRequestFunction
 * applied to a String. A wrong pairing throws ClassCastException when applied.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.io.InterruptedIOException

class TaskListMapperAdapter(private val viewModel: Any, private val mode : Int) : Function<Any, Any>, Predicate<Any> {

    /**
     * Needs a TaskListQueryFunction whose result is a Boolean, as its mode 1 gives; any other
     * result throws ClassCastException.
     */
    override fun test(t: Any): Boolean {
        return (viewModel as TaskListQueryFunction).invoke(t) as Boolean
    }

    override fun apply(identifier: Any): Any {
        return when (mode) {
            0 -> (viewModel as ViewModelApiCallFunction).invoke(identifier) as SingleSource<*>
            // The mapped value passed downstream is Unit, not the response.
            1 -> (viewModel as TaskListQueryFunction).invoke(identifier) as Unit
            2 -> {
                val e = identifier as Throwable
                val taskListViewModel = viewModel as TaskListViewModel
                val networkState = taskListViewModel.networkState
                // An interrupted request is not reported as an error (as in the other task list
                // observers); this runs off the main thread, so the state is posted.
                if (e is InterruptedIOException) {
                    networkState.postValue(PaginationNetworkState.SUCCESS)
                } else {
                    val pair = taskListViewModel.getError(e)
                    taskListViewModel.updateError(networkState, false, pair.first, pair.second)
                }
                Unit
            }
            4 -> (viewModel as TaskListQueryFunction).invoke(identifier) as SingleSource<*>
            else -> (viewModel as TaskListRequestFunction).invoke(identifier as String) as SingleSource<*>
        }

    }
}
