/*
 * Supplies the two request steps for a change detail. Kind 0 takes an OAuth token and starts the
 * change details call. Any other kind takes the resulting ChangeDetailResponse and starts the call
 * for its template.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse

class ChangeDetailLoader(
    private val viewModel: ChangeDetailViewModel,
    private val changeDetailId: String,
    private val query: String,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val oAuthToken = p1 as String
                viewModel.apiService.getChangeDetails(viewModel.portalName, changeDetailId, query, oAuthToken)
            }
            else -> {
                val changeDetailResponse = p1 as ChangeDetailResponse
                // The template result is mapped back to the same response, so the next step still
                // receives the change detail and not the template data.
                viewModel.apiService.getChangeTemplateDetail(
                    viewModel.portalName,
                    changeDetailId,
                    changeDetailResponse.change.template.id,
                    query
                ).map { changeDetailResponse }
            }

        }
    }
}
