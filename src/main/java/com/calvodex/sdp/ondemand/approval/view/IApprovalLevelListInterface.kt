/*
 * Declares four no-argument callbacks: one refresh request and three clicks for approve, reject
 * and delegate.
 */
package com.calvodex.sdp.ondemand.approval.view

interface IApprovalLevelListInterface {

    fun onRefreshRequested()

    fun onApproveClicked()

    fun onRejectClicked()

    fun onDelegateClicked()
}
