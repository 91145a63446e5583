/*
 * Page-level callbacks for load completion, retry and the loading indicator.
 */
package com.calvodex.sdp.ondemand.approval.need_info.view

interface IApprovalCommentsListPageInterface {
    fun onPageLoaded()
    fun onRetryRequested()
    fun setLoading(isLoading: Boolean)
}
