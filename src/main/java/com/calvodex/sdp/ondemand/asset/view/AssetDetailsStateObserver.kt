/*
 * Observes two kinds of value for the asset details fragment, picked by the type given at
 * construction. With type 0 it reads a NetworkState and switches among the loading view, the empty
 * message and the card view. With any other type it treats the value as the list of detail rows
 * for the adapter. After a RUNNING, SUCCESS, FAILED, NO_NETWORK or EMPTY state, exactly one of the
 * three views is visible.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel
import com.calvodex.sdp.ondemand.utils.BaseActivity

class AssetDetailsStateObserver(private val fragment: AssetDetailsFragment, private val type: Int) :
    (Any?) -> Unit {

    override fun invoke(res: Any?) = with(fragment) {
        when (type) {
            0 -> {
                // A null value casts to null and falls to the null branch, which changes nothing.
                val state = res as NetworkState?
                when (state?.status) {
                    Status.RUNNING -> {
                        binding!!.loading.root.visibility = View.VISIBLE
                        binding!!.emptyMessage.root.visibility = View.GONE
                        binding!!.cardView.visibility = View.GONE
                    }
                    Status.SUCCESS -> {
                        binding!!.loading.root.visibility = View.GONE
                        binding!!.emptyMessage.root.visibility = View.GONE
                        binding!!.cardView.visibility = View.VISIBLE
                    }
                    Status.FAILED, Status.NO_NETWORK, Status.EMPTY -> {
                        binding!!.loading.root.visibility = View.GONE
                        binding!!.emptyMessage.root.visibility = View.VISIBLE
                        binding!!.cardView.visibility = View.GONE
                        // Failure, no network and empty share one layout and differ only in the
                        // message and icon that the state carries.
                        binding!!.emptyMessage.message.text = state.message
                        binding!!.emptyMessage.icon.setImageResource(state.imageRes)
                    }
                    Status.LOGOUT -> {
                        (activity as BaseActivity).showMessage(state.message, true)
                    }
                    null -> {}
                }
            }
            else -> {
                // Replace all items with the new list
                adapter.items.clear()
                // A null list empties the adapter rather than keeping the old rows, and the whole
                // data set is redrawn because any position may have changed.
                adapter.items.addAll(res as List<AssetDetailUiModel>? ?: emptyList())
                adapter.notifyDataSetChanged()
            }
        }
    }
}
