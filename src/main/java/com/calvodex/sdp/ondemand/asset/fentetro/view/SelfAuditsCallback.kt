/*
 * Routes observed values into the self-audit screen's UI, with the mode given at construction
 * deciding how the untyped value is read. Mode 0 hands a non-null asset list to the adapter. Mode
 * 1 maps a pagination network state onto the loading view, the empty-message view, the asset list
 * and the swipe-refresh indicator. Any other mode treats the value as search text and reloads
 * pending self-audit assets when it differs from the view model's stored query. All state lives in
 * the activity and its view model, which the callback reads and updates.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AssetListType

@Suppress("UNCHECKED_CAST")
class SelfAuditsCallback(
    private val activity: SelfAuditsActivity,
    private val mode: Int
): Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        // mode selects the observed data: 0 = asset list, 1 = network state, else = search text
        when (mode) {

            0 -> {
                // A null list is skipped, so the adapter keeps whatever it last showed.
                value as List<FenteTro>?
                if (value != null) {
                    activity.auditAssetListAdapter.submitList(value, SelfAuditsAction(activity, 3))
                }
            }

            1 -> {
                value as PaginationNetworkState
                when (value.status) {
                    PaginationStatus.RUNNING -> {
                        // During a pull-to-refresh its own spinner already shows progress, so the
                        // full loading view appears only for other loads.
                        if (!activity.binding.swipeRefresh.isRefreshing) {
                            activity.binding.loading.root.visibility = View.VISIBLE
                        }
                        activity.binding.emptyMessage.root.visibility = View.GONE
                        activity.binding.rvAssets.visibility = View.GONE
                    }
                    PaginationStatus.SUCCESS -> {
                        // The footer adapter receives the state wrapped as a one-item list.
                        activity.paginationFooterAdapter.submitList(mutableListOf(value))
                        activity.binding.loading.root.visibility = View.GONE
                        activity.binding.emptyMessage.root.visibility = View.GONE
                        activity.binding.rvAssets.visibility = View.VISIBLE
                        if (activity.binding.swipeRefresh.isRefreshing) {
                            activity.binding.swipeRefresh.isRefreshing = false
                        }
                    }
                    PaginationStatus.FAILED,
                    PaginationStatus.RATE_LIMIT_ERROR,
                    PaginationStatus.SERVER_ERROR,
                    PaginationStatus.LOGOUT -> {
                        activity.binding.loading.root.visibility = View.GONE
                        activity.binding.emptyMessage.root.visibility = View.VISIBLE
                        activity.binding.rvAssets.visibility = View.GONE
                        // The failure's own message and image fill the empty-message view, so each
                        // error status can look different.
                        activity.binding.emptyMessage.message.text = value.message
                        activity.binding.emptyMessage.icon.setImageResource(value.imageRes)
                        // The refresh spinner is stopped on failure as on success, so it never
                        // stays spinning after a finished load.
                        if (activity.binding.swipeRefresh.isRefreshing) {
                            activity.binding.swipeRefresh.isRefreshing = false
                        }
                        // LOGOUT shows the same error view and also ends the session with that
                        // message.
                        if (value.status == PaginationStatus.LOGOUT) {
                            activity.onSessionExpired(value.message, true)
                        }
                    }
                    PaginationStatus.RUNNING, PaginationStatus.LOADED_ALL -> {
                        activity.binding.rvAssets.visibility = View.VISIBLE
                        activity.binding.loading.root.visibility = View.GONE
                        activity.binding.emptyMessage.root.visibility = View.GONE

                        activity.binding.rvAssets.post(
                            CompatUtils.ActionRunnable(15, activity, value)
                        )
                    }
                }
            }

            else -> {
                value as String
                // Text equal to the stored query is ignored, so re-emitting the current query does
                // not start another load.
                if (value != activity.viewModel.searchQuery) {
                    // The refresh spinner is turned on only while the flipper shows its first
                    // child.
                    if (activity.binding.viewFlipper.displayedChild == 0) {
                        activity.binding.swipeRefresh.isRefreshing = true
                    }
                    activity.viewModel.loadAssets(value, AssetListType.PENDING_SELF_AUDIT, "/assets/_my_pending_asset_audits", null)
                }
            }

        }
    }

}
