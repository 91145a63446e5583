/*
 * Serves as two observers for the asset request fragment, chosen by the integer passed at
 * construction. Type 0 hands a request list to the fragment's adapter together with a
 * ScrollToTopRunnable. Any other type maps a network state onto the loading, empty-message and
 * list views, so that each status shows exactly one of them.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.BaseActivity

// Observer callbacks of the asset request list; [type] picks which one runs.
class AssetRequestCallback(
    val fragment: AssetRequestFragment,
    val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (type) {
            0 -> {
                // The list may be null; it is passed to submitList unchanged, with a runnable
                // built around the fragment as the second argument.
                val list = it as List<com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request>?
                val callback = ScrollToTopRunnable(fragment)
                fragment.adapter.submitList(list, callback)
            }

            else -> {
                val state = it as NetworkState?
                when (state?.status) {
                    // Each status sets all three views, so an earlier status never leaves two of
                    // them visible.
                    Status.RUNNING -> {
                        fragment.binding!!.loading.root.visibility = View.VISIBLE
                        fragment.binding!!.emptyMessage.root.visibility = View.GONE
                        fragment.binding!!.recyclerView.visibility = View.GONE
                    }

                    Status.SUCCESS -> {
                        fragment.binding!!.loading.root.visibility = View.GONE
                        fragment.binding!!.emptyMessage.root.visibility = View.GONE
                        fragment.binding!!.recyclerView.visibility = View.VISIBLE
                    }

                    // Failure, no-network and empty states all show the empty panel, filled with
                    // the state's own message and image.
                    Status.FAILED,
                    Status.NO_NETWORK,
                    Status.EMPTY -> {
                        fragment.binding!!.loading.root.visibility = View.GONE
                        fragment.binding!!.emptyMessage.root.visibility = View.VISIBLE
                        fragment.binding!!.recyclerView.visibility = View.GONE
                        fragment.binding!!.emptyMessage.message.setText(state.message)
                        fragment.binding!!.emptyMessage.icon.setImageResource(state.imageRes)
                    }

                    null -> {

                    }
                    // This hard cast throws if the activity is null or not a BaseActivity; the
                    // views are left as they were.
                    Status.LOGOUT ->{
                        (fragment.activity as BaseActivity).handleLogout(state.message, true)
                    }
                }
            }
        }
    }
}
