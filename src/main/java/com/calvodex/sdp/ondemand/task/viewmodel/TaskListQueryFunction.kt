/*
 * Runs task list steps for a TaskListViewModel, picked by mode. The last mode takes a sort subtext
 * and returns a Single that posts a running state, fetches a token, requests the list, passes the
 * response to mode 0 and routes errors to TaskListMapperAdapter mode 2. Mode 1 is a predicate,
 * true unless isNetworkUnAvailableErrorThrown reports one.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.task.model.TaskListResponse
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn

@Suppress("UNCHECKED_CAST")
class TaskListQueryFunction(private val viewModel: TaskListViewModel, private val mode : Int ) : Function1<Any, Any> {

    override fun invoke(responseModel: Any): Any {
        return when(mode){
            0 -> {
                viewModel.onTaskListLoaded(false, responseModel as TaskListResponse)
                Unit
            }
            1 -> {
                !viewModel.isNetworkUnAvailableErrorThrown(viewModel.networkState, false)
            }
            else ->{
                val remoteSortSubtext = responseModel as String
                val inputData = TaskListViewModel.buildTaskListJson(1, remoteSortSubtext)
                viewModel.networkState.postValue(PaginationNetworkState.running())
                val flatMap = SingleFlatMap<String, Any>(viewModel.getOauthTokenFromIAM(),
                    TaskListMapperAdapter(ViewModelApiCallFunction(1, viewModel, inputData), 0) as Function<String, SingleSource<Any>>)
                val map = SingleMap<Any, Any>(flatMap, TaskListMapperAdapter(TaskListQueryFunction(viewModel, 0), 1))
                // After mode 2 records the error on the network state it yields Unit, so the
                // Single succeeds with Unit instead of failing.
                SingleOnErrorReturn<Any>(map, TaskListMapperAdapter(viewModel, 2) as io.reactivex.functions.Function<Throwable, Any>, null)
            }
        }
    }
}
