/*
 * Observes two streams for the asset details screen, chosen by mode. Mode 0 receives a network
 * state and toggles the loader, error layout and the edit and add-request buttons to match it. Any
 * other mode receives an asset type, stores it on the activity and rebuilds the pager. Each
 * successful load and each type change therefore calls setUpViewPager. The argument is cast
 * without a check, so a value of the wrong type for the mode throws ClassCastException.
 */
package com.calvodex.sdp.ondemand.asset.view

import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.utils.PermissionHandler

class AssetDetailsStateHandler(
    val activity: AssetDetailsActivity,
    val mode: Int
) : Function1<Any?, Unit>{

    override fun invoke(stateBottom: Any?) {
        when (mode) {
            0 -> {
                // The nullable cast accepts a null state, which skips every status branch and
                // leaves only the title and edit-button updates below.
                stateBottom as NetworkState?

                with(activity.binding) {
                    // Until an asset is loaded, the title falls back to the generic asset details
                    // string.
                    assetName.text = activity.viewModel.asset?.name ?: activity.getString(
                        R.string.asset_details
                    )
                    // The edit button starts visible only after a successful load on an editable
                    // tab; the branches below may set it again.
                    fabEdit.isVisible = stateBottom?.status == Status.SUCCESS && activity.canEditCurrentTab()
                    when (stateBottom?.status) {
                        null -> {
                        }
                        Status.RUNNING -> {
                            stateLayout.root.isVisible = false
                            loader.root.isVisible = true
                            tabLayout.isVisible = false
                            viewPager.isVisible = false
                            noRequestsIcon.isVisible = false
                            fabEdit.isVisible = false
                        }
                        Status.SUCCESS -> {
                            stateLayout.root.isVisible = false
                            loader.root.isVisible = false
                            fabEdit.isVisible = activity.canEditCurrentTab()
                            // Add-request shows only when the user may create requests and the
                            // asset's customer is not marked deleted. Its click listener is
                            // attached only in that case.
                            addRequestView.isVisible =
                                PermissionHandler.canCreateRequests() && !MspUtils.isDeleted(
                                    activity.viewModel.asset?.customer
                                )
                            if (addRequestView.isVisible) {
                                addRequestView.setOnClickListener(
                                    AssetDetailsClickListener(
                                        activity, 1
                                    )
                                )
                            }
                            activity.setUpViewPager()
                        }
                        else -> {
                            stateLayout.root.isVisible = true
                            // Every status other than null, running and success lands here, logout
                            // included. The !! holds because null was matched first.
                            stateLayout.stateImage.setImageResource(stateBottom!!.imageRes)
                            stateLayout.message.text = stateBottom.message
                            // Logout also passes the state's message to handleLogout, after the
                            // error layout has been shown.
                            if (stateBottom.status == Status.LOGOUT) {
                                activity.handleLogout(stateBottom.message, true)
                            }
                            loader.root.isVisible = false
                            fabEdit.isVisible = false
                        }
                    }
                }
            }
            else -> {
                // Storing the type before setUpViewPager lets the pager be built for the new type.
                stateBottom as AssetDetailsViewModel.AssetType
                activity.assetType = stateBottom
                activity.setUpViewPager()
            }
        }


    }
}
