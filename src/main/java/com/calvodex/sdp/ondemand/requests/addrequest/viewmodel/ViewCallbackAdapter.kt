/*
 * Lets one object act as an RxJava Predicate, Function or Consumer, a SearchView close listener,
 * an ActivityResultCallback or a swipe-refresh listener, forwarding each call to target. onClose,
 * accept, apply and test branch on kind to decide how target is cast and invoked. target's type
 * must therefore match the kind used with each interface, or the cast throws ClassCastException.
 * onRefresh and onActivityResult ignore kind.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.SearchView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalActionFunction
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.AssignTechnicianDialogFragment
import com.calvodex.sdp.ondemand.requests.listing.RequestListDynamicFieldSelectionFragment
import com.calvodex.sdp.ondemand.requests.listing.RequestSearchHandler
import com.calvodex.sdp.ondemand.requests.notes.AddNotesBottomSheetViewModel
import com.calvodex.sdp.ondemand.requests.notes.AddNotesResultHandler
import com.calvodex.sdp.ondemand.requests.notes.AddNotesStringHandler
import com.calvodex.sdp.ondemand.requests.notes.AddNotesSubmitHandler
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesFragment
import com.calvodex.sdp.ondemand.requests.task.RequestTaskListActivity
import com.calvodex.sdp.ondemand.requests.task.TaskListQuery
import app.api.dispatch.ApiCallFunction
import app.assigntechnician.ViewModelRequestFunction
import app.dispatch.ResultDispatcher
import app.templates.lambdas.ViewModelOAuthLambda
import imageloader.LambdaDispatcher
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class ViewCallbackAdapter(
    private val target: Any,
    private val kind: Int,
) : Predicate<Any?>, Function<Any?, Any?>, Consumer<Any?>, SearchView.OnCloseListener,
    ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Reloads the task list from page 1, passing false as the second argument.
     */
    override fun onRefresh() {
        (target as RequestTaskListActivity).loadTaskList(1, false)
    }

    override fun onClose(): Boolean {
        when (kind) {
            // Returning false lets SearchView run its default close handling after the label is
            // shown again.
            4 -> {
                (target as AssignTechnicianDialogFragment).binding!!.tvTechnician.visibility =
                    View.VISIBLE
                return false
            }

            else -> {
                (target as RequestListDynamicFieldSelectionFragment).binding!!.tvFields.visibility =
                    View.VISIBLE
                return false
            }
        }
    }

    override fun accept(input: Any?) {
        when (kind) {
            // Kind 2 forwards to a LambdaDispatcher. Every other kind assumes a FafrRuleTrigger,
            // which needs a RequestFafr input.
            2 -> (target as LambdaDispatcher)(input)
            else -> (target as FafrRuleTrigger)(input)
        }
    }

    override fun apply(input: Any?): Any? {
        // Each kind maps to one target type. Kinds 1, 6, 7, 8, 11 and 27 share ApiCallFunction,
        // and 15, 16 and 20 share RequestSearchHandler. Kinds not listed, such as 12, fall through
        // to TaskListQuery.
        when (kind) {
            1 -> return (target as ApiCallFunction)(input)
            5 -> return (target as ApprovalActionFunction)(input)
            6 -> return (target as ApiCallFunction)(input)
            7 -> return (target as ApiCallFunction)(input)
            8 -> return (target as ApiCallFunction)(input)
            9 -> return (target as LambdaDispatcher)(input)
            10 -> return (target as ViewModelOAuthLambda)(input)
            11 -> return (target as ApiCallFunction)(input)
            13 -> return (target as ResultDispatcher)(input)
            14 -> return (target as LambdaDispatcher)(input)
            15 -> return (target as RequestSearchHandler).invoke(input)
            16 -> return (target as RequestSearchHandler).invoke(input)
            17 -> return (target as ViewModelRequestFunction)(input)
            20 -> return (target as RequestSearchHandler).invoke(input)
            // Kinds 21 to 25 pass target and input to static mappers on
            // AddNotesBottomSheetViewModel instead of invoking target. Kind 21 needs an
            // AddNotesSubmitHandler, 22 to 24 need an AddNotesResultHandler, and 25 needs an
            // AddNotesStringHandler.
            21 -> return AddNotesBottomSheetViewModel.addRequestNotesMapper(
                target as AddNotesSubmitHandler,
                input
            )

            22 -> return AddNotesBottomSheetViewModel.editNoteSourceMapper(
                target as AddNotesResultHandler,
                input
            )

            23 -> return AddNotesBottomSheetViewModel.deleteNoteSourceMapper(
                target as AddNotesResultHandler,
                input
            )

            24 -> return AddNotesBottomSheetViewModel.editNoteDetailsMapper(
                target as AddNotesResultHandler,
                input
            )

            25 -> return AddNotesBottomSheetViewModel.editNoteRequestMapper(
                target as AddNotesStringHandler,
                input
            )

            27 -> return (target as ApiCallFunction)(input)
            else -> return (target as TaskListQuery)(input)
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        // Only RESULT_OK triggers the refresh, so a cancelled result leaves the fragment
        // unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            val propertiesFragment = target as RequestPropertiesFragment
            propertiesFragment.refreshProperties()
            // After the refresh, a local broadcast with action REQUEST_UPDATED and extra
            // request_id reaches receivers registered with LocalBroadcastManager.
            val intent = Intent("REQUEST_UPDATED")
                .putExtra(
                    "request_id",
                    propertiesFragment.getViewModel().getRequestId()
                )
            LocalBroadcastManager.getInstance(propertiesFragment.requireContext()).sendBroadcast(intent)
        }
    }

    override fun test(input: Any?): Boolean {
        return when (kind) {
            // The result of invoking target is cast to Boolean, so target must return a non-null
            // Boolean or the cast throws.
            0 -> (target as LambdaDispatcher)(input) as Boolean
            // Kind 18 and every other kind both delegate to RequestSearchHandler.
            18 -> (target as RequestSearchHandler).invoke(input) as Boolean
            else -> (target as RequestSearchHandler).invoke(input) as Boolean
        }
    }
}
