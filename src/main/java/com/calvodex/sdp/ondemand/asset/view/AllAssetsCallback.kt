/*
 * Reacts to one kind of value from the assets screen, chosen by the integer given at construction:
 * a network state, a paging state, a product update, a new asset list, a chosen customer, or a
 * chosen product-type node. Each branch casts its argument to the type it expects, so a mismatched
 * non-null argument throws a ClassCastException. It then either switches views in the activity's
 * binding or asks the view model to reload assets from page 1. The branches share state through
 * the activity: its binding, displayedChild, adapters and the view model's selectedProductType.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View.GONE
import android.view.View.VISIBLE
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import app.login.ActionRunnable

/**
 * Shared callback for the observers and listeners of [AllAssetsActivity]; [kind] selects the behaviour.
 */
class AllAssetsCallback(@JvmField val activity: AllAssetsActivity, @JvmField val kind: Int) : (Any?) -> Any? {

    /**
     * Kinds 0 to 5 return Unit. Any other kind returns a Boolean comparing ids, so callers of that
     * kind read the result as a predicate. Kinds 4 and 5 cast to non-null types, so a null
     * argument throws there.
     */
    override fun invoke(p1: Any?): Any? {
        val activity = activity
        return when (kind) {
            0 -> {
        @Suppress("NAME_SHADOWING") val networkState = p1 as NetworkState?
            activity.binding.run {
                // A null state or status falls to the else branch and is shown like a finished
                // load, with the flipper visible.
                when (networkState?.status) {
                    Status.RUNNING -> {
                        viewFlipper.visibility = GONE
                        // The activity's displayedChild is reset along with the flipper, so the
                        // two stay in step at child 0 in every branch.
                        activity.displayedChild = 0
                        viewFlipper.displayedChild = 0
                        mspCustomerView.visibility = GONE
                        // Pull-to-refresh is disabled while loading or failed, and is enabled
                        // again only in the else branch.
                        swipeRefreshLayout.isEnabled = false

                        assetsList.visibility = GONE
                        layEmptyMessage.root.visibility = GONE
                        layLoading.root.visibility = VISIBLE
                    }
                    Status.FAILED, Status.LOGOUT -> {
                        viewFlipper.visibility = GONE
                        activity.displayedChild = 0
                        viewFlipper.displayedChild = 0
                        mspCustomerView.visibility = GONE
                        swipeRefreshLayout.isEnabled = false

                        layLoading.root.visibility = GONE
                        assetsList.visibility = GONE

                        layEmptyMessage.root.visibility = VISIBLE
                        layEmptyMessage.message.text = networkState?.message
                        layEmptyMessage.icon.setImageResource(networkState?.imageRes ?: 0)
                        layEmptyMessage.tryAgain.setOnClickListener(AllAssetsClickListener(activity, 1))
                        layEmptyMessage.tryAgain.visibility = VISIBLE
                        // On LOGOUT the server message is shown first, and then the same message
                        // is passed to handleLogout.
                        if (networkState?.status == Status.LOGOUT) {
                            activity.handleLogout(networkState.message, true)
                        }
                    }
                    else -> {
                        swipeRefreshLayout.isEnabled = true

                        assetsList.visibility = GONE
                        layEmptyMessage.root.visibility = GONE
                        viewFlipper.visibility = VISIBLE
                        activity.displayedChild = 0

                        viewFlipper.displayedChild = 0
                        activity.refreshFilterHeader()


                        // The customer header appears only when MSP access is allowed. It is bound
                        // to the customer currently held by AppDelegate.
                        if (MspUtils.isMspAccessible()) {
                            mspCustomerView.visibility = VISIBLE
                            mspCustomerView.bindCustomer(AppDelegate.getInstance().customer)

                            mspCustomerView.setOnClickListener(AllAssetsClickListener(activity, 3))
                        } else {
                            mspCustomerView.visibility = GONE
                        }
                    }
                }
            }
            Unit
            }
            1 -> {
        @Suppress("NAME_SHADOWING") val pagingNetworkState = p1 as PaginationNetworkState?
            activity.binding.run {
                // The four filter controls are disabled only while status is RUNNING. A null state
                // compares unequal to RUNNING, so it leaves them enabled.
                tvAssetFilter.isEnabled = pagingNetworkState?.status != PaginationStatus.RUNNING
                tvCustomFilter.isEnabled = pagingNetworkState?.status != PaginationStatus.RUNNING
                filterButton.isEnabled = pagingNetworkState?.status != PaginationStatus.RUNNING
                mspCustomerView.isEnabled = pagingNetworkState?.status != PaginationStatus.RUNNING
                when (pagingNetworkState?.status) {
                    // A null status changes nothing beyond the enabling above.
                    null -> {
                    }
                    PaginationStatus.RUNNING -> {
                        // During pull-to-refresh, its own spinner is the indicator and the list
                        // stays visible. Otherwise the list is hidden behind the full-screen
                        // loader.
                        if (swipeRefreshLayout.isRefreshing) {
                            layLoading.root.visibility = GONE
                        } else {
                            assetsList.visibility = GONE
                            layLoading.root.visibility = VISIBLE
                        }
                        layEmptyMessage.root.visibility = GONE
                    }
                    PaginationStatus.SUCCESS, PaginationStatus.LOADMORE -> {
                        // The footer adapter gets a one-item list holding the current state, so
                        // the footer follows SUCCESS or LOADMORE.
                        activity.footerAdapter.submitList(mutableListOf(pagingNetworkState))
                        assetsList.visibility = VISIBLE
                        swipeRefreshLayout.isRefreshing = false

                        layLoading.root.visibility = GONE
                        layEmptyMessage.root.visibility = GONE
                    }
                    PaginationStatus.FAILED_LOADMORE -> {
                        assetsList.visibility = VISIBLE
                        layLoading.root.visibility = GONE
                        layEmptyMessage.root.visibility = GONE
                        // The list stays visible, and the runnable is posted to the list's queue.
                        // It therefore runs after the current UI work rather than inside this
                        // call.
                        assetsList.post(ActionRunnable(16, activity, pagingNetworkState))
                    }
                    // Unlike the failure case of kind 0, this branch sets no try-again listener or
                    // visibility.
                    PaginationStatus.FAILED, PaginationStatus.EMPTY, PaginationStatus.NO_NETWORK, PaginationStatus.LOGOUT -> {
                        swipeRefreshLayout.isRefreshing = false
                        layLoading.root.visibility = GONE

                        assetsList.visibility = GONE

                        layEmptyMessage.root.visibility = VISIBLE
                        layEmptyMessage.message.text = pagingNetworkState?.message
                        layEmptyMessage.icon.setImageResource(pagingNetworkState?.imageRes ?: 0)
                        if (pagingNetworkState?.status == PaginationStatus.LOGOUT) {
                            activity.handleLogout(pagingNetworkState.message, true)
                        }
                    }
                }
            }
            Unit
            }
            2 -> {
        // The value is only cast and never read. Any emission triggers a reload of page 1 for the
        // current product type.
        @Suppress("NAME_SHADOWING") val productUpdated = p1 as Void?
            activity.run {
                viewModel.run {
                    getAllAssets(selectedProductType, 1, false)

                }

            }
            Unit
            }
            3 -> {
        @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val viewAssets = p1 as List<com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse.Asset>?
            activity.run {
                // The runnable is the commit callback, so it runs after the adapter has applied
                // the new list.
                assetsAdapter.submitList(viewAssets, ScrollToTopRunnable(activity))
            }
            Unit
            }
            4 -> {
        @Suppress("NAME_SHADOWING") val customer = p1 as CustomersListResponse.Customer
            activity.binding.run {
                // The check runs before bindCustomer, so it sees the view's state from before this
                // customer is bound. Moving the bind above it would change what is compared.
                if (mspCustomerView.isDifferentCustomer(customer.id)) {
                    activity.run {
                        viewModel.getAllAssets(viewModel.selectedProductType, 1, false)

                    }

                }

                mspCustomerView.bindCustomer(customer)
            }
            Unit
            }
            5 -> {
        @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val selectedAssetForFilter = p1 as TreeNode<AssetProductTypeHierarchyResponse.ProductType>
            activity.run {
                // Selecting the node whose id is already selected returns early, without touching
                // preferences or reloading. For example, selected id 7 and tapped id 7 does
                // nothing. Two null ids also count as equal.
                if (viewModel.selectedProductType?.id == selectedAssetForFilter.itemInfo?.id) {
                    return@run
                }
                viewModel.selectedProductType = selectedAssetForFilter.itemInfo

                // The !! throws if the node carries no item info. This is reached only when the
                // ids differ.
                AppDelegate.getInstance().setAssetFilter(selectedAssetForFilter.itemInfo!!.id, (selectedAssetForFilter.itemInfo as AssetProductTypeHierarchyResponse.ProductType).displayNamePlural)
                binding.mtvAssets.text = AppDelegate.getInstance().getPreferenceManager().getPrefAssetFilterName()

                // The title "All Assets" is kept as it is. Any other node becomes "All " plus its
                // plural name, so a plural of "Printers" gives "All Printers".
                val assetCustomFilterName = if (selectedAssetForFilter.title == "All Assets") {
                    "${selectedAssetForFilter.title}"
                } else {
                    "All ${(selectedAssetForFilter.itemInfo as AssetProductTypeHierarchyResponse.ProductType).displayNamePlural}"
                }
                // The custom filter is reset with id "0" and the name built above. The label is
                // then read back from preferences rather than set directly.
                AppDelegate.getInstance().setAssetCustomFilter("0", assetCustomFilterName)
                val taskCustomFilterName = AppDelegate.getInstance().getPreferenceManager().getPrefAssetCustomFilterName()
                binding.mtvFilterName.text = taskCustomFilterName
                viewModel.run {
                    // This reload passes true as a fourth argument, unlike the three-argument
                    // reloads of kinds 2 and 4.
                    getAllAssets(selectedProductType, 1, false,true)
                }

            }
            Unit
            }
            else -> {
        // A null argument yields true when the selected product type is null or has a null id.
        // Otherwise it yields false.
        @Suppress("NAME_SHADOWING") val selectedAssetForFilter = p1 as AssetProductTypeHierarchyResponse.ProductType?
            activity.run {
                viewModel.selectedProductType?.id == selectedAssetForFilter?.id
            }
            }
        }
    }

}
