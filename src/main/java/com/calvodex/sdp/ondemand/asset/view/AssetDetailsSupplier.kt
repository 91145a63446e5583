/*
 * Each instance stands for one value of an AssetDetailsActivity, fixed by its selector. A selector
 * of 0 builds the pager adapter, 1 reloads the asset, 2 builds the view model factory, and any
 * other value builds the tab titles. Because invoke returns Any, callers must cast the result to
 * the type their selector yields.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailViewModelFactory
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler

// Produces the activity's lazily built values; the selector picks which one.
class AssetDetailsSupplier(
    private val activity: AssetDetailsActivity,
    private val selector: Int
) : Function0<Any> {
    override fun invoke(): Any {
        val a = activity
        return when (selector) {
            0 -> {
                a.ViewPagerAdapter(a.supportFragmentManager, a.lifecycle)
            }

            1 -> {
                // Marks the asset and both histories as stale before fetching, then yields Unit as
                // its value.
                a.viewModel.isAssetUpdated = true
                a.refreshHistory = true
                a.refreshStateHistory = true
                a.viewModel.getAsset(a.productTypeApiPluralName)
                Unit
            }

            2 -> {
                AssetDetailViewModelFactory(a.assetId)
            }

            else -> {
                // The order of the adds is the tab order. A workstation with request access gets
                // Overview, Softwares, Components, Requests and History, while an asset that is
                // neither workstation nor mobile and lacks that access gets only Overview and
                // History.
                buildList {
                    add(a.getString(R.string.tab_overview))
                    when (a.assetType) {
                        AssetDetailsViewModel.AssetType.WorkStation -> {
                            add(a.getString(R.string.tab_softwares))
                            add(a.getString(R.string.tab_workstation_components))
                        }

                        AssetDetailsViewModel.AssetType.Mobile -> {
                            add(a.getString(R.string.tab_apps))
                        }

                        else -> {}
                    }

                    if (PermissionHandler.hasRequestTab()) {
                        add(a.getString(R.string.tab_requests))
                    }

                    add(a.getString(R.string.tab_history))
                }
            }
        }
    }
}
