/*
 * Runs three steps of loading or deleting a task for a task details view model, picked by mode.
 * Mode 2 takes an OAuth token and builds one Single that zips the meta info, the task details and
 * the task links, combined by TaskDetailsResultFunction. Its details branch fetches a fresh token
 * for an IndexedFunction and then maps the response through mode 0, which fills in a missing
 * customer name. Mode 1 returns the delete call for the task.
 */
package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.msp.CustomerDetailsResponse
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers
import lambdas.IndexedFunction

@Suppress("UNCHECKED_CAST")
class TaskDetailsLoadFunction(private val viewModel: TaskDetailsViewModel, private val mode: Int) : Function1<Any, Any> {

    override fun invoke(value: Any): Any {
        return when(mode){
            0 ->
            {
                val response = value as TaskDetailsResponse
                val customer = response.task.site?.customer
                // The customer name is not part of the task details, so it is fetched before the response is passed on.
                if (customer?.id != null && customer.name == null) {
                    // blockingGet waits on the calling thread for a fresh token and then for the
                    // details of customer.id; an error is thrown here, so the whole mode 0 step
                    // fails. Inside mode 2 this runs in the map stage on the io scheduler.
                    val customerDetails = SingleFlatMap<String, CustomerDetailsResponse>(viewModel.getOauthTokenFromIAM(),
                        TaskDetailsMapperAdapter(ViewModelApiCallFunction(0, viewModel, customer), 25) as Function<String, SingleSource<CustomerDetailsResponse>>
                    ).blockingGet()
                    // Copies the customer with only the name replaced and stores it back on the
                    // site, so the returned response itself is changed.
                    response.task.site!!.customer = response.task.site!!.customer?.copy(name = customerDetails.customer.name)
                }
                response
            }
            1 -> {
                val oAuthToken = value as String
                // Reads the task currently held in the live data; if none is loaded yet, both ids
                // are null and the plain delete call is used.
                val task = viewModel.taskDetailsLiveData.value as TaskDetailsResponse.Task?
                val requestId = task?.request?.id
                val changeId = task?.change?.id
                // A change id wins: a task linked to both a change and a request is deleted under
                // changes.
                if (changeId != null)
                    viewModel.apiService.deleteTask(viewModel.portalName, "changes", changeId, viewModel.taskId, oAuthToken)
                else if (requestId != null)
                    viewModel.apiService.deleteTask(viewModel.portalName, "requests", requestId, viewModel.taskId, oAuthToken)
                else
                    viewModel.apiService.deleteTask(viewModel.portalName, viewModel.taskId, oAuthToken)
            }
            else -> {
                val oAuthToken = value as String
                // The token passed in is used only for the links call; the details branch asks for
                // its own token.
                val metaInfo = viewModel.metaInfoRepository.metaInfoDetails.subscribeOn(Schedulers.io())
                val taskId = viewModel.taskId
                val taskDetails: Single<Any> = SingleMap<Any, Any>(
                    SingleFlatMap<String, Any>(viewModel.getOauthTokenFromIAM(),
                        TaskDetailsMapperAdapter(IndexedFunction(29, viewModel, taskId), 22) as Function<String, SingleSource<Any>>),
                    TaskDetailsMapperAdapter(TaskDetailsLoadFunction(viewModel, 0), 23) as Function<Any, Any>
                )
                // Each source is subscribed on io so the three run concurrently; zip emits once
                // all three succeed and fails on the first error.
                Single.zip(metaInfo, taskDetails.subscribeOn(Schedulers.io()),
                    viewModel.apiService.getTaskLinks(viewModel.portalName, viewModel.taskId, oAuthToken).subscribeOn(Schedulers.io()),
                    TaskDetailsMapperAdapter(TaskDetailsResultFunction(viewModel, 2), 29) as Function3<Any?, Any?, Any?, Any>
                )
            }
        }

    }
}
