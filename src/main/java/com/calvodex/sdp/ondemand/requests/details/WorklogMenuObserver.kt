package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.R

internal class WorklogMenuObserver(private val receiver: RequestDetailActivity) : (Boolean) -> Unit {
    override fun invoke(isAllowed: Boolean) {
        with(receiver) {
            // Shown only when the observed flag allows it and the request links offer a worklog
            // "post" link; no links means hidden.
            val worklogMenuItem = binding.toolbar.menu.findItem(R.id.actionAddWorkLog)
            // The menu item needs a "post" link for worklogs in addition to the observed flag.
            val hasWorklogLink = pagerViewModel.links?.links?.any { link ->
                link.name.contains("worklogs") && link.method.contains("post")
            } == true
            worklogMenuItem.isVisible = hasWorklogLink && isAllowed
            // Refreshed after every change so the overflow menu matches the item's new visibility.
            updateMoreMenuVisibility()
        }
    }
}
