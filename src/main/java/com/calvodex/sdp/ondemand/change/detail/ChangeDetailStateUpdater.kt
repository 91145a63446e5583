/*
 * Stores a fetched response on the ChangeDetailViewModel, choosing the field by kind: meta info
 * for 0, permissions taken from the links response for 1, stages crossed for 2, and allowed stages
 * for any other kind. It always returns Unit, and an input of the wrong type for its kind throws
 * at the cast.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeLinksResponse
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStagesCrossedResponse

class ChangeDetailStateUpdater(
    private val viewModel: ChangeDetailViewModel,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                viewModel.changeMetaInfoResponse = input as ChangeMetaInfoResponse.MetaInfo
            }
            1 -> {
                viewModel.permissions = (input as ChangeLinksResponse).permissions
            }
            2 -> {
                val response = input as ChangeStagesCrossedResponse
                viewModel.stagesCrossedResponse = response
            }
            else -> {
                val response = input as ChangeAllowedStagesListResponse
                viewModel.allowedStagesListResponse = response
            }
        }

        return Unit
    }

}
