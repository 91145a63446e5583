/*
 * Takes an OAuth token and zips the sources that fetchChangeDetailSources builds for the change
 * into one Single. With kind 0 the combined result array is passed on whole. With any other kind,
 * ResponseMapper(1) keeps only its first element as the ChangeDetailResponse.
 */
package com.calvodex.sdp.ondemand.change.detail

import io.reactivex.Single

class ChangeDetailZipper(
    private val viewModel: ChangeDetailViewModel,
    private val changeDetailId: String,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        p1 as String
        return when (kind) {
            0 -> {
                Single.zip(
                    viewModel.fetchChangeDetailSources(changeDetailId, p1)
                ) { res -> res }
            }
            else -> {
                Single.zip(
                    viewModel.fetchChangeDetailSources(changeDetailId, p1)
                ) { responseList -> ResponseMapper(1).invoke(responseList) }
            }
        }
    }
}
