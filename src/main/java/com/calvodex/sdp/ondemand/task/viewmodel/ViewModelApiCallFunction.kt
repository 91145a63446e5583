package com.calvodex.sdp.ondemand.task.viewmodel

import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.zoho.apptics.core.user.AppticsUserInfo
import com.zoho.apptics.core.user.UserDao
import com.zoho.apptics.core.user.UserDao_Impl
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

@Suppress("UNCHECKED_CAST")
class ViewModelApiCallFunction(private val mode: Int, private val viewModel: Any, private val customer: Any?) : Function1<Any, Any?> {

    /**
     * Mode selects both the expected runtime types of viewModel and customer and the call made; a
     * wrong pairing throws ClassCastException.
     */
    override fun invoke(value: Any): Any? {
        return when (mode) {
            0 -> {
                val taskDetailsViewModel = viewModel as TaskDetailsViewModel
                // Mode 0 expects a TaskDetailsViewModel, a CustomersListResponse.Customer and an
                // OAuth token as value.
                taskDetailsViewModel.apiService.getCustomerDetails(taskDetailsViewModel.portalName, (customer as CustomersListResponse.Customer).id, value as String)
            }
            1 -> {
                val taskListViewModel = viewModel as TaskListViewModel
                // Mode 1 treats customer as the JSON list query and value as the OAuth token.
                taskListViewModel.apiService.getTaskList(taskListViewModel.portalName, customer as String, value as String)
            }
            // The user DAO's default updateUserAndUpdateIsCurrent, called in its continuation form.
            2 -> (UserDao::updateUserAndUpdateIsCurrent as (UserDao, AppticsUserInfo, Continuation<Any?>) -> Any?)
                .invoke(viewModel as UserDao_Impl, customer as AppticsUserInfo, value as Continuation<Any?>)
            // Sequence.minus(element): drops the first element equal to customer, keeps the rest.
            3 -> {
                val removed = viewModel as Ref.BooleanRef
                if (!removed.element && value == customer) {
                    removed.element = true
                    false
                } else true
            }
            // The coroutine handler's cancellation cleanup is internal to its library, and no
            // caller builds this mode.
            else -> throw IllegalArgumentException("Unknown mode $mode")
        }
    }
}
