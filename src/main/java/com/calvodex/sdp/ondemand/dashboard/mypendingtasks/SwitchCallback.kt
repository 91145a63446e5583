/*
 * Lets one object stand in as an RxJava Function, Predicate or Consumer or as an AndroidX
 * ActivityResultCallback by forwarding each call to receiver. For onActivityResult, accept and
 * apply, kind picks how receiver and the argument are cast and which call runs; test ignores kind.
 * Every cast is unchecked, so pairing a kind with a receiver of another type fails with
 * ClassCastException only when the callback fires. Kinds not listed in a method fall to that
 * method's else branch, which assumes a specific receiver type.
 */
package com.calvodex.sdp.ondemand.dashboard.mypendingtasks

import android.app.Activity
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.viewmodel.ValueMatchFilter
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view.PendingClarificationListActivity
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view.PendingClarificationSummaryFragment
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.login.viewmodel.LoginResultHandler
import com.calvodex.sdp.ondemand.login.viewmodel.OAuthTokenMapper
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestCallback
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestFetchLambda
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModelLambda
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.OAuthRequestSelector
import app.dispatch.ListRequestFunction
import app.templates.lambdas.ViewModelOAuthLambda
import imageloader.LambdaDispatcher
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * Adapts the callback in [receiver] to the interface needed by the caller; [kind] selects the behaviour.
 */
class SwitchCallback(val receiver: Any, val kind: Int) : Function<Any, Any>, Predicate<Any>,
    ActivityResultCallback<Any>, Consumer<Any> {

    /**
     * The receiver's invoke must return a Boolean. Among the MyPendingTasksAction branches, kind 2
     * produces a Boolean, while kind 0 yields Unit, which this cast rejects.
     */
    override fun test(t: Any): Boolean {
        return (receiver as MyPendingTasksAction).invoke(t) as Boolean
    }

    override fun onActivityResult(result: Any) {
        // Only kinds 5, 6 and 7 are matched by value; any other kind, such as 0 or 8, is treated
        // as an AddRequestActivity result.
        when (kind) {
            5 -> {
                val activityResult = result as ActivityResult
                val data = activityResult.data
                // A cancelled screen or one with no added reply or comment leaves the list unchanged.
                if (data != null && activityResult.resultCode == Activity.RESULT_OK &&
                    data.getBooleanExtra("is_reply_or_comment_added", false)
                ) {
                    // The flag is set before onRefresh is called, so the refresh runs with it
                    // already true.
                    val activity = receiver as PendingClarificationListActivity
                    activity.isReplyOrCommentAdded = true
                    activity.onRefresh()
                }
            }

            // This uses the same result check as kind 5, but it refreshes the count on a fragment
            // instead of reloading an activity list.
            6 -> {
                val activityResult = result as ActivityResult
                val data = activityResult.data
                if (data != null && activityResult.resultCode == Activity.RESULT_OK &&
                    data.getBooleanExtra("is_reply_or_comment_added", false)
                ) {
                    val fragment = receiver as PendingClarificationSummaryFragment
                    // Reload unless a load is already running
                    if (fragment.viewModel.countState.value != NetworkState.LOADING) {
                        // If a load is already LOADING, the request is skipped rather than started
                        // a second time.
                        fragment.viewModel.getPendingClarificationCount()
                    }
                }
            }

            7 -> {
                // Here result is the Boolean from a permission request, not an ActivityResult.
                val isGranted = result as Boolean
                val activity = receiver as LoginActivity
                if (isGranted) {
                    activity.loginViewModel.onPermissionGranted()
                } else {
                    // Below API 33 the toast is not shown, but continueWithoutPermission runs
                    // either way.
                    if (Build.VERSION.SDK_INT >= 33) {
                        activity.showToast(activity.getString(R.string.enable_notifications_in_settings), 0)
                    }
                    activity.continueWithoutPermission()
                }
            }

            else -> {
                val activityResult = result as ActivityResult
                val resultCode = activityResult.resultCode
                // Whatever the result code, the activity is finished, so it never stays open after
                // this callback.
                val activity: Activity = receiver as AddRequestActivity
                // The result is passed on to the caller as OK with its data. Any other code,
                // including a cancel, is reported back as RESULT_CANCELED.
                if (resultCode == Activity.RESULT_OK) {
                    activity.setResult(Activity.RESULT_OK, activityResult.data)
                    activity.finish()
                } else {
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }
            }
        }
    }

    override fun accept(t: Any) {
        // Kinds 11, 13 and 14 share the LoginResultHandler path, and kinds 19 and 21 share the
        // ResponseMapper path. Only kind 10 casts t to String; any unlisted kind goes to
        // AddRequestViewModelLambda.
        when (kind) {
            10 -> (receiver as ListRequestFunction).invoke(t as String)
            11 -> (receiver as LoginResultHandler).invoke(t)
            13 -> (receiver as LoginResultHandler).invoke(t)
            14 -> (receiver as LoginResultHandler).invoke(t)
            19 -> (receiver as ResponseMapper).invoke(t)
            20 -> (receiver as AddRequestCallback).invoke(t)
            21 -> (receiver as ResponseMapper).invoke(t)
            else -> (receiver as AddRequestViewModelLambda).invoke(t)
        }
    }

    override fun apply(t: Any): Any? {
        // Kinds 2 and 4 both forward to MyPendingTasksAction, where the receiver's own kind, not
        // this one, chooses the branch. Kinds 8 and 16 need t to be a String. Unlisted kinds, such
        // as 3 or 22, go to OAuthRequestSelector and also need a String.
        return when (kind) {
            0 -> (receiver as ListRequestFunction).invoke(t as String)
            1 -> (receiver as ViewModelOAuthLambda).invoke(t as String)
            2 -> (receiver as MyPendingTasksAction).invoke(t)
            4 -> (receiver as MyPendingTasksAction).invoke(t)
            8 -> (receiver as OAuthTokenMapper).invoke(t as String)
            9 -> (receiver as ValueMatchFilter).invoke(t)
            12 -> (receiver as LoginResultHandler).invoke(t)
            15 -> (receiver as LoginResultHandler).invoke(t)
            16 -> (receiver as OAuthTokenMapper).invoke(t as String)
            17 -> (receiver as LoginResultHandler).invoke(t)
            18 -> (receiver as LoginResultHandler).invoke(t)
            23 -> (receiver as AddRequestFetchLambda).invoke(t)
            24 -> (receiver as AddRequestViewModelLambda).invoke(t)
            25 -> (receiver as ResponseMapper).invoke(t)
            26 -> (receiver as AddRequestFetchLambda).invoke(t)
            // Kind 27 hands the untyped argument straight to the LambdaDispatcher.
            27 -> (receiver as LambdaDispatcher).invoke(t)
            else -> (receiver as OAuthRequestSelector).invoke(t as String)
        }
    }
}
