/*
 * Reloads the request checklist of the activity's view model on two triggers: a swipe-to-refresh
 * gesture and a returning activity result. Both reuse the view model's requestId. The swipe reload
 * passes showClProgress false. Only a RESULT_OK result reloads, and it passes showClProgress true.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RequestChecklistCallback(private val activity: RequestChecklistActivity): SwipeRefreshLayout.OnRefreshListener,
    ActivityResultCallback<ActivityResult> {

    override fun onRefresh() {
        activity.viewModel.getRequestCheckList(
            activity.viewModel.requestId,
            showClProgress = false
        )
    }

    override fun onActivityResult(result: ActivityResult) {

        if(result.resultCode == Activity.RESULT_OK) {

            activity.viewModel.getRequestCheckList(
                requestId = activity.viewModel.requestId,
                showClProgress = true
            )

        }

    }


}
