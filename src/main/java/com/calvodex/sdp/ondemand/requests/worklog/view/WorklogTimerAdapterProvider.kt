package com.calvodex.sdp.ondemand.requests.worklog.view

import androidx.recyclerview.widget.ConcatAdapter

// mode 0 loads the next page of timers; any other mode builds the combined adapter.
class WorklogTimerAdapterProvider(private val activity: WorklogTimerActivity, private val mode: Int) : ()-> Any {
    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                // Uses the timer adapter's item count plus one as the page value, so it depends on
                // the adapter holding only loaded timers.
                activity.viewModel.getRequestTimers(requestId = activity.requestId, page = activity.timerAdapter.itemCount+1, loadMore = true)
                Unit
            }
            else -> ConcatAdapter(activity.timerAdapter, activity.footerAdapter)
        }
    }

}
