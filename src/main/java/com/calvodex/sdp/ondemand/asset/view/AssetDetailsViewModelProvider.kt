/*
 * Type 0 yields a view model factory for the fragment's asset id; other types run the fragment's
 * pending action, if any, and return Unit.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailViewModelFactory

class AssetDetailsViewModelProvider(private val fragment: AssetDetailsFragment, private val type: Int) :
    () -> Any? {

    override fun invoke(): Any? = when (type) {
        0 -> AssetDetailViewModelFactory(fragment.assetId)
        else -> {
            fragment.pendingAcknowledgment?.invoke()
            Unit
        }
    }
}
