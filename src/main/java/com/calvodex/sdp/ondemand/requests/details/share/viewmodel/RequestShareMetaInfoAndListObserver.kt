/*
 * Handles the combined share details and meta info result. On success it stores the payload and
 * comments on the view model, turns the shared technicians, technician groups and requesters into
 * RequestShareEntity rows appended to viewModel.entities, and marks the network state SUCCESS. On
 * failure it passes the throwable to the view model's error handling.
 */
package com.calvodex.sdp.ondemand.requests.details.share.viewmodel

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel.RequestShareDetailsAndMetaInfo
import io.reactivex.observers.DisposableSingleObserver

class RequestShareMetaInfoAndListObserver(private val viewModel: RequestShareViewModel) :
    DisposableSingleObserver<RequestShareDetailsAndMetaInfo>() {

    /**
     * A null share still records metaInfo and sets comments to null, and every later step then
     * adds nothing, so entities gains no rows.
     */
    override fun onSuccess(metaInfo: RequestShareDetailsAndMetaInfo) {
        val result = metaInfo.share
        viewModel.apply {
            viewModel.detailsAndMetaInfo = metaInfo
            viewModel.comments = result?.comments
            // When shareWithAll is set, a pseudo entity with the fixed id "all_technician" and the
            // localised label goes in first, ahead of any named technicians.
            result?.takeIf { it.sharedTechnicians.shareWithAll }?.let {
                viewModel.entities += RequestShareEntity(
                    entityId = "all_technician",
                    entityName = getString(R.string.all_technicians),
                    entityType = RequestShareEntityType.TECHNICIANS
                )
            }
            // Rows are appended, not replaced, in a fixed order: technicians, then groups, then
            // requesters. A null list at any level adds an empty list.
            viewModel.entities += result?.sharedTechnicians?.technicians?.map {
                RequestShareEntity(
                    entityId = it.id,
                    entityName = it.name,
                    emailId = it.emailId,
                    profileUrl = it.photoUrl,
                    entityType = RequestShareEntityType.TECHNICIANS
                )
            } ?: listOf()
            // Groups carry the site name and description instead of email and photo, and use the
            // TECHNICIAN_GROUPS type.
            viewModel.entities += result?.sharedTechnicians?.groups?.map {
                RequestShareEntity(
                    entityId = it.id,
                    entityName = it.name,
                    siteName = it.site.name,
                    description = it.description,
                    entityType = RequestShareEntityType.TECHNICIAN_GROUPS
                )
            } ?: listOf()
            viewModel.entities += result?.sharedRequesters?.requesters?.map {
                RequestShareEntity(
                    entityId = it.id,
                    entityName = it.name,
                    emailId = it.emailId,
                    profileUrl = it.photoUrl,
                    entityType = RequestShareEntityType.REQUESTERS
                )
            } ?: listOf()
            networkState.value = NetworkState.SUCCESS
            // finished is false after this path and true after the meta-info-only path in
            // RequestShareMetaInfoObserver.
            viewModel.finished.value = false
        }
    }

    /**
     * getError yields the error and a network-unavailable flag, and updateError applies both to
     * networkState.
     */
    override fun onError(throwable: Throwable) {
        viewModel.apply {
            val (error, networkUnAvailable) = getError(throwable)
            updateError(networkState, error, networkUnAvailable)
        }
    }

}
